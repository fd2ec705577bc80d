/*
 * Binds NewsComment items to rows of the comment_item layout for a plain list. Each row shows
 * nickname, short time, content, a like count and a source line. The source line comes from the
 * linked article's source when showSource is set, otherwise from its title (rendered as HTML) when
 * showTitle is set, and is hidden when neither is set. setShowSource and setShowTitle set the two
 * flags, and source takes precedence over title.
 */
package com.garviDor.suzhou001.ui.fm;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsComment;
import com.garviDor.suzhou001.utils.Utils;

public class ArrayAdapterComment extends ArrayAdapter<NewsComment> {
    private boolean showSource = false;
    private boolean showTitle = false;

    private Context	context = null;
	
	public ArrayAdapterComment(Context	context) {
		super(context, 0);
		this.context = context;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {	
		ViewHolder vh;
		// Recycled rows keep their looked-up child views in the tag, so findViewById runs only
		// when a new row is inflated.
		if ( convertView == null ) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(R.layout.comment_item, null);
			vh = new ViewHolder();
			vh.nickname = (TextView)convertView.findViewById(R.id.comment_nickname);
			vh.time = (TextView)convertView.findViewById(R.id.comment_time);
			vh.content = (TextView)convertView.findViewById(R.id.comment_content);
			
			vh.source = (TextView)convertView.findViewById(R.id.id_comment_source);

			vh.likes = (TextView)convertView.findViewById(R.id.comment_likecount);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		NewsComment comm = getItem(position);  
		if ( comm == null ) {
			convertView = null;
		} else {
			vh.nickname.setText(comm.getNickName());
			vh.time.setText(Utils.getShortTime(comm.getTime()));
			vh.content.setText(comm.getContent());
			
			if ( showSource ) {
				// Starts from the "deleted" text and replaces it only when the article exists and
				// has a non-empty source, so a comment whose article is missing still gets a line.
				String srcText = context.getString(R.string.comment_source_deleted);
				NewsArticle art = comm.getArticle();
				if ( art != null && !StringKit.isEmpty(art.getSource()) ) {
					srcText = String.format(context.getString(R.string.comment_source), art.getSource());
				}
				vh.source.setText(srcText);
			} else if ( showTitle ) {
				String srcText = context.getString(R.string.comment_source_deleted);
				NewsArticle art = comm.getArticle();
				if ( art != null && !StringKit.isEmpty(art.getTitle()) ) {
					srcText = String.format(context.getString(R.string.comment_source), art.getTitle());
				}
				if ( srcText != null )
					vh.source.setText(Html.fromHtml(srcText));
			} else {
				vh.source.setVisibility(View.GONE);
			}
			
			// Likes show as a plus sign and the count, e.g. 3 hits gives "+3". Zero clears the
			// text so that a recycled row does not keep an older count.
			if (comm.getHits() != 0) {
				vh.likes.setText("+"+comm.getHits());
			} else {
				vh.likes.setText("");
			}
		}
		return convertView;
	}

	public void setShowSource(boolean show) {
		this.showSource = show;
	}
	
	public void setShowTitle(boolean show) {
		this.showTitle = show;
	}
	
	class ViewHolder {
		ImageView image;
		TextView nickname, time, content, source, likes;
	}
}
