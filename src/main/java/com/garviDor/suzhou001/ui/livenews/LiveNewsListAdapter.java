/*
 * Feeds a ListView from a mixed list in which AdView objects are shown as they are and every other
 * item is treated as a NewsArticle row. getItemViewType separates the two kinds, so recycled views
 * reach only article rows. getView fills those rows through a ViewHolder kept in the row's tag:
 * title, comment count, relative time, an optional icon loaded through ImageCache, a topic or
 * pushed badge, and a read colour from IsReadDataCenter. The list is set or lazily created by
 * callers, and getPositionWithoutAd turns a list position into an article-only index.
 */
package com.garviDor.suzhou001.ui.livenews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ad.AdView;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.utils.Utils;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveNewsListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May hold both NewsArticle and AdView items; null counts as empty.
	 */
	private List<? extends Object> articleList = null;
	private SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public enum LiveNewsViewType {
		Type_Article, Type_Advertisement;
	}

	public LiveNewsListAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return articleList != null ? articleList.size() : 0;
	}

	public Object getItem(int position) {
		return articleList != null ? articleList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two view types keep the ListView from handing an ad view to an article row, or the reverse.
	 */
	public int getItemViewType(int position) {
		Object object = getItem(position);
		return object instanceof AdView ? LiveNewsViewType.Type_Advertisement
				.ordinal() : LiveNewsViewType.Type_Article.ordinal();
	}

	public int getViewTypeCount() {
		return LiveNewsViewType.values().length;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View item = null;
		if (getItemViewType(position) == LiveNewsViewType.Type_Advertisement
				.ordinal()) {
			// An ad item is its own view, so convertView is not used for it.
			item = (AdView) getItem(position);
		} else {
			ViewHolder mViewHolder;
			// A recycled view with no ViewHolder tag is inflated anew rather than cast.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.live_news_listview_item, parent, false);
				mViewHolder = new ViewHolder();
                mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                mViewHolder.cmtCount = (TextView) convertView.findViewById(R.id.commentcount);
                mViewHolder.relative = (RelativeLayout) convertView.findViewById(R.id.id_live_icon);
                mViewHolder.image = (ImageView) convertView.findViewById(R.id.live_image);
                mViewHolder.topic = (ImageView) convertView.findViewById(R.id.live_news_topic_icon);
                mViewHolder.pushed = (ImageView) convertView.findViewById(R.id.live_news_pushed_icon);
                mViewHolder.date = (TextView) convertView.findViewById(R.id.text_time);
                convertView.setTag(mViewHolder);
                item = convertView;
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
				item = convertView;
			}
			
			final ViewHolder viewHolder = mViewHolder;
			NewsArticle livenews = (NewsArticle) getItem(position);
			String icon = null;
			if (livenews != null) {
				icon = livenews.getIconPicture();
				viewHolder.title.setText(Html.fromHtml(livenews.getTitle() != null ? livenews.getTitle() : ""));
				String count = livenews.getCommentNumber();
				// An empty count, "0" or "-1" leaves the text blank; any other value, such as
				// "12", is formatted into comment_count.
				if (StringKit.isEmpty(count) || count.equals("0") || count.equals("-1")) {
					viewHolder.cmtCount.setText("");
				} else {
					viewHolder.cmtCount.setText(
							context.getString(R.string.comment_count, count));
				}
			}
			
			String dateString = livenews.getDate();
			// If parsing the yyyy-MM-dd HH:mm:ss string fails, date stays at the current time.
			Date date = new Date();
            try {
                date = timeFormat.parse(dateString);
            } catch (Exception e) {
            }
            viewHolder.date.setText(Utils.getShortTimeV2(date));
			// Cleared first so a recycled row shows no old picture while the new one loads.
			viewHolder.image.setImageDrawable(null);
			if (StringKit.isNotEmpty(icon)) {
				viewHolder.relative.setVisibility(View.VISIBLE);
				// For a value such as a.jpg%%b.jpg, only the part before the first %% is loaded.
				if (livenews.getIconPicture().contains("%%")) {
					String [] ss = livenews.getIconPicture().split("%%");
					icon = ss[0];
					Logger.d("======icon=====", icon);
				}
                String eurl = YLPrivateEncode.encode(icon);
                final String requestedIcon = icon;
                // The tag records which icon this row last asked for. The callback sets the
                // drawable only if the tag still matches, so a late load for a reused row is
                // dropped.
                viewHolder.image.setTag(requestedIcon);
                ImageCache.load(icon, eurl, new ImageCache.ImageCallback() {
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        if (requestedIcon.equals(viewHolder.image.getTag())) {
                            viewHolder.image.setImageDrawable(imageDrawable);
                        }
                    }
                });
			} else {
				viewHolder.image.setTag(null);
				viewHolder.relative.setVisibility(View.GONE);
			}
            // The topic badge takes precedence over the pushed badge, so at most one of them
            // shows.
            if (livenews.isTopic()) {
                viewHolder.topic.setVisibility(View.VISIBLE);
                viewHolder.pushed.setVisibility(View.GONE);
            } else {
                viewHolder.topic.setVisibility(View.GONE);
                if (livenews.isPushed()) {
                    viewHolder.pushed.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.pushed.setVisibility(View.GONE);
                }
            }
            // Read articles get the subtitle colour; unread ones are reset to list_title_style,
            // undoing any colour a recycled row carries.
            if (IsReadDataCenter.haveRead(context, livenews.getId())) {
                viewHolder.title.setTextColor(context.getResources().getColor(
                        R.color.color_subtitle));
            } else {
                viewHolder.title.setTextAppearance(context, R.style.list_title_style);
            }
		}

		return item;
	}

	/**
	 * Creates an empty list when none is set, so callers can add to it directly.
	 */
	public List<Object> getArticleList() {
		if (articleList == null) {
			articleList = new ArrayList<Object>();
		}
		return (List<Object>) articleList;
	}

	public void setArticleList(List<? extends Object> articleList) {
		this.articleList = articleList;
	}

	/**
	 * Counts the NewsArticle items before position. Example: with [article, ad, article, article],
	 * position 3 gives 2.
	 */
	public int getPositionWithoutAd(int position) {
		int index = 0;
		if (articleList != null) {
			for (int i = 0; i < position; i++) {
				if (articleList.get(i) instanceof NewsArticle) {
					index++;
				}
			}
		}
		return index;
	}

	static class ViewHolder {
        RelativeLayout relative;
        ImageView image, topic, pushed;
        TextView title, cmtCount, subTitle, date;
    }

}
