/*
 * Renders a list of NewsComment, supplied from outside through setCommentList, into comment_item
 * rows. Child views are cached in a ViewHolder stored as the row's tag. Each row shows nickname,
 * short time, content and a like count. A source line shows the article source when showSource is
 * set, the article title when showTitle is set, or is hidden otherwise.
 */
package com.garviDor.suzhou001.ui.comment;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsComment;
import com.garviDor.suzhou001.utils.Utils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Held by reference, so changes the caller makes appear after notifyDataSetChanged.
     */
    private List<NewsComment> commentList = null;
    /**
     * When both flags are set, showSource takes precedence over showTitle.
     */
    private boolean showSource = false;
    private boolean showTitle = false;

    public CommentAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (commentList != null)
            count = commentList.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is given; recycled rows reuse the
        // ViewHolder in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
            viewHolder = new ViewHolder();

            viewHolder.nickname = (TextView) convertView.findViewById(R.id.comment_nickname);
            viewHolder.time = (TextView) convertView.findViewById(R.id.comment_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.comment_content);
            viewHolder.source = (TextView) convertView.findViewById(R.id.id_comment_source);
            viewHolder.likes = (TextView) convertView.findViewById(R.id.comment_likecount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NewsComment bean = (NewsComment) this.getItem(position);
        if (bean == null) {
            convertView = null;
        } else {
            viewHolder.nickname.setText(bean.getNickName());
            viewHolder.time.setText(Utils.getShortTime(bean.getTime()));
            viewHolder.content.setText(bean.getContent());
            if (showSource) {
                // comment source
                String source = context.getString(R.string.comment_source_deleted);
                NewsArticle article = bean.getArticle();
                if (article != null && !StringKit.isEmpty(article.getSource())) {
                    source = String.format(context.getString(R.string.comment_source),
                            article.getSource());
                }

                viewHolder.source.setText(source);
            } else if (showTitle) {
                // comment title
                String title = context.getString(R.string.comment_source_deleted);
                NewsArticle article = bean.getArticle();
                if (article != null && !StringKit.isEmpty(article.getTitle())) {
                    // The title is inserted into the comment_source format string and rendered as
                    // HTML, so any markup in the title is interpreted.
                    title = String.format(context.getString(R.string.comment_source),
                            article.getTitle());
                }

                if (title != null) {
                    viewHolder.source.setText(Html.fromHtml(title));
                }
            } else {
                viewHolder.source.setVisibility(View.GONE);
            }
            // Shows likes as "+" followed by the count, e.g. 5 gives "+5"; zero shows empty text.
            if (bean.getHits() != 0) {
                viewHolder.likes.setText("+" + bean.getHits());
            } else {
                viewHolder.likes.setText("");
            }
        }
        return convertView;
    }

    public List<NewsComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<NewsComment> commentList) {
        this.commentList = commentList;
    }

    public boolean isShowSource() {
        return showSource;
    }

    public void setShowSource(boolean showSource) {
        this.showSource = showSource;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * The cached child views of one row.
     */
    static class ViewHolder {
        TextView nickname;
        TextView time;
        TextView content;
        ImageView image;
        TextView likes;
        TextView source;
    }

}
