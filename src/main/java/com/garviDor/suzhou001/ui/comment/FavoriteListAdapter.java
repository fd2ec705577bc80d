/*
 * Turns a list of saved articles, which may also hold AdView objects, into list rows for
 * FavoriteActivity. Ad items are returned as their own views and counted as a separate view type,
 * so they are never recycled into article rows. Article rows reuse an inflated layout through a
 * ViewHolder stored in the view tag. Each article row shows the HTML-decoded title, the comment
 * count, the formatted date and an icon loaded asynchronously through ImageCache, and the title
 * color marks articles already read.
 */
package com.garviDor.suzhou001.ui.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ad.AdView;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.ui.livenews.IsReadDataCenter;
import com.garviDor.suzhou001.utils.Utils;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends BaseAdapter {

	/**
	 * 资讯列表的数据源
	 */
	private List<? extends Object> articleList = null;
	private Context context;

	public FavoriteListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return articleList != null ? articleList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return articleList != null ? articleList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The item ID is the article id, which the long-press delete sends.
		return Long.parseLong(((NewsArticle) getItem(position)).getId());
	}

	public enum LiveNewsViewType {
		Type_Article, Type_Advertisement
	}

	@Override
	public int getItemViewType(int position) {
		// Ads get their own type so ListView never passes an AdView as convertView for an article
		// row, or an article row for an ad.
		Object object = getItem(position);
		if (object instanceof AdView) {
			return LiveNewsViewType.Type_Advertisement.ordinal();
		} else {
			return LiveNewsViewType.Type_Article.ordinal();
		}
	}

	@Override
	public int getViewTypeCount() {
		return LiveNewsViewType.values().length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == LiveNewsViewType.Type_Advertisement.ordinal()) {
			AdView ad = (AdView) getItem(position);
			return ad;
		}
		final ViewHolder holder;
		// A convertView without a tag is not one of these inflated rows, so a new row is inflated.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.live_news_listview_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.cmtCount = (TextView) convertView.findViewById(R.id.commentcount);
			holder.relative = (RelativeLayout) convertView.findViewById(R.id.id_live_icon);
			holder.image = (ImageView) convertView.findViewById(R.id.live_image);

			holder.topic = (ImageView) convertView.findViewById(R.id.live_news_topic_icon);
			holder.pushed = (ImageView) convertView.findViewById(R.id.live_news_pushed_icon);
			holder.date = (TextView) convertView.findViewById(R.id.text_time);
			// The topic and pushed icons are hidden once, when the row is created, and are never
			// shown here.
			holder.topic.setVisibility(View.GONE);
			holder.pushed.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object item = getItem(position);
		String icon = null;
		NewsArticle livenews = (NewsArticle) item;
		if (livenews != null) {
			 icon = livenews.getIconPicture();
			 holder.title.setText(Html.fromHtml((livenews.getTitle() != null) ? livenews.getTitle() :""));
			 String count = livenews.getCommentNumber();
			 // An empty count, "0" or "-1" clears the count text instead of showing a number.
			 if (StringKit.isEmpty(count) || count.equals("0") || count.equals("-1")) {
				 holder.cmtCount.setText("");
			 } else {
				 holder.cmtCount.setText(context.getString(R.string.comment_count, count));
			 }
		}
		// 时间
		String dateString = livenews.getDate();
		// When the date is empty, the date text is cleared.
		if (!TextUtils.isEmpty(dateString)) {
			try {
				// A date that getMDStr3 cannot parse clears the text rather than failing the row.
				holder.date.setText(Utils.getMDStr3(dateString));
			} catch (Exception e) {
				holder.date.setText("");
			}
		} else {
			holder.date.setText("");
		}

		
		// Clearing first keeps a recycled row from showing the previous article's image while the
		// new one loads.
		holder.image.setImageDrawable(null);//先移除原来的图片
		if (StringKit.isNotEmpty(icon)) {
			holder.relative.setVisibility(View.VISIBLE);
			// Only the part before the first %% is used as the image address, e.g. "a.jpg%%120"
			// becomes "a.jpg".
			if(livenews.getIconPicture().contains("%%"))
				icon = icon.split("%%")[0];//如果包含%%只取图片地址部分
			
			String eurl = YLPrivateEncode.encode(icon);
			final String requestedIcon = icon;
			// The requested address is stored as the image view's tag, and the load callback
			// applies the drawable only if the tag still matches. A row recycled for another
			// article before the load ends therefore keeps its newer image.
			holder.image.setTag(requestedIcon);
			ImageCache.load(icon, eurl, new ImageCache.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable,
						String imageUrl) {
					if (requestedIcon.equals(holder.image.getTag())) {
						holder.image.setImageDrawable(imageDrawable);
					}
				}
			});
		} else {
			// Clearing the tag makes any pending load for this view be ignored.
			holder.image.setTag(null);
			holder.relative.setVisibility(View.GONE);
		}

		// 已读的新闻标题使用副标题颜色
		if (IsReadDataCenter.haveRead(context, livenews.getId())) {
			holder.title.setTextColor(context.getResources().getColor(R.color.color_subtitle));
		} else {
			// Unread titles are reset to the list style, which a recycled row needs after showing
			// a read article's color.
			holder.title.setTextAppearance(context, R.style.list_title_style);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView cmtCount;
		TextView subTitle;
		RelativeLayout relative;
		ImageView image;
		ImageView topic;
		ImageView pushed;
		TextView date;
	}

	@SuppressWarnings("unchecked")
	public List<Object> getArticleList() {
		// Creates and keeps an empty list on first access, so callers can add items before
		// setArticleList is called.
		if (articleList == null) {
			articleList = new ArrayList<Object>();
		}
		return (List<Object>) articleList;
	}

	public void setArticleList(List<? extends Object> articleList) {
		this.articleList = articleList;
	}
	
	/**
	 * Counts the NewsArticle items before position, skipping ads; for [article, ad, article] and
	 * position 2 the result is 1. Position must not exceed the list size.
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


}
