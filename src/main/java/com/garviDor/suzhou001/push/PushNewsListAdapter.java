/*
 * Backs a list of pushed news rows in which each entry is either an AdView, shown as-is, or a
 * NewsArticle, bound into a recycled row inflated from live_news_listview_item. getItemViewType
 * sorts entries into the two LiveNewsViewType kinds so the list only recycles article rows for
 * articles, and getView fills a row through a ViewHolder kept in the row's tag. Icons load
 * asynchronously through ImageCache, with the holder's iconUrl guarding against stale callbacks.
 * The list can be replaced with setArticleList or created lazily and filled through
 * getArticleList.
 */
package com.garviDor.suzhou001.push;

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
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ad.AdView;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.ui.livenews.IsReadDataCenter;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.ArrayList;
import java.util.List;

public class PushNewsListAdapter extends BaseAdapter {
	/**
	 * The ordinals of these constants are the values returned by getItemViewType, so the constant
	 * count is also the view type count.
	 */
	public enum LiveNewsViewType {
		Type_Article, Type_Advertisement
	}

	private Context context;
	/**
	 * Mixed list of AdView and NewsArticle entries; null means an empty adapter.
	 */
	private List<? extends Object> articleList = null;

	public PushNewsListAdapter(Context context) {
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
		return position;
	}

	@Override
	public int getItemViewType(int position) {
        Object object = getItem(position);
        // Anything that is not an AdView is treated as an article row and later cast to
        // NewsArticle.
        return object instanceof AdView ? LiveNewsViewType.Type_Advertisement.ordinal() : LiveNewsViewType.Type_Article.ordinal();
	}

	@Override
	public int getViewTypeCount() {
        // Returning 2 lets the list keep separate recycle pools, so an article row is not handed
        // back as convertView for an ad position or the reverse.
        return LiveNewsViewType.values().length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View item;
		if (getItemViewType(position) == LiveNewsViewType.Type_Advertisement.ordinal()) {
			// An ad entry is itself the row view, so convertView is not used for it.
			item = (AdView)getItem(position);
		} else {
		    final ViewHolder mViewHolder;
			// A view without a tag has no holder to reuse, so it is inflated fresh like a missing
			// convertView.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.live_news_listview_item, parent, false);
                mViewHolder = new ViewHolder();
                mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                mViewHolder.cmtCount = (TextView) convertView.findViewById(R.id.commentcount);
                mViewHolder.relative = (RelativeLayout) convertView.findViewById(R.id.id_live_icon);
                mViewHolder.image = (ImageView) convertView.findViewById(R.id.live_image);
                mViewHolder.topic = (ImageView) convertView.findViewById(R.id.live_news_topic_icon);
                mViewHolder.pushed = (ImageView) convertView.findViewById(R.id.live_news_pushed_icon);
                mViewHolder.date = (TextView)convertView.findViewById(R.id.text_time);
                convertView.setTag(mViewHolder);
			} else {
                mViewHolder = (ViewHolder)convertView.getTag();
			}

            final ViewHolder viewHolder = mViewHolder;
            final NewsArticle livenews = (NewsArticle) getItem(position);
            String icon = null;

            if (livenews != null) {
                icon = livenews.getIconPicture();
                viewHolder.title.setText(Html.fromHtml(livenews.getTitle() != null ? livenews.getTitle() : ""));
                final String count = livenews.getCommentNumber();
                // A missing count, "0" or "-1" all show as an empty comment label.
                if (StringKit.isEmpty(count) || count.equals("0") || count.equals("-1")) {
                    viewHolder.cmtCount.setText(""); // 没有评论
                } else {
                    viewHolder.cmtCount.setText(context.getString(R.string.comment_count, count));
                }
            }

            String dateString = livenews.getDate();
            if (!TextUtils.isEmpty(dateString)) {
                viewHolder.date.setText(dateString);
            } else {
                viewHolder.date.setText("");
            }

            // Clears the picture left from the row's previous binding so it does not show while
            // the new icon loads.
            viewHolder.image.setImageDrawable(null);

            if(StringKit.isNotEmpty(icon)) {
                viewHolder.relative.setVisibility(View.VISIBLE);
                // Only the part before the first "%%" is used as the URL, e.g. "a.jpg%%b.jpg"
                // loads "a.jpg".
                if (livenews.getIconPicture().contains("%%")) {
                    icon = icon.split("%%")[0];
                    Logger.d("======icon=====", icon);
                }

                String eurl = YLPrivateEncode.encode(icon);
                final String loadUrl = icon;
                // Records the URL this row now expects; a recycled row gets a new value before an
                // older load completes.
                viewHolder.iconUrl = loadUrl;
                ImageCache.load(icon, eurl, new ImageCache.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        // Drops an image whose URL no longer matches the row's current iconUrl, so
                        // a slow load cannot land on a row rebound to another article.
                        if (loadUrl.equals(viewHolder.iconUrl)) {
                            viewHolder.image.setImageDrawable(imageDrawable);
                        }
                    }
                });
            } else {
                // Clearing iconUrl makes any pending callback for this row fail the match above.
                viewHolder.iconUrl = null;
                viewHolder.relative.setVisibility(View.GONE);
            }

            // The topic marker takes precedence: a topic row never shows the pushed marker, even
            // if the article is pushed.
            if (livenews.isTopic()) {
                viewHolder.topic.setVisibility(View.VISIBLE);
                viewHolder.pushed.setVisibility(View.GONE);
            } else {
                viewHolder.topic.setVisibility(View.GONE);
                if(livenews.isPushed()){
                    viewHolder.pushed.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.pushed.setVisibility(View.GONE);
                }
            }

            // Unread rows reset the title style explicitly because a recycled row may still carry
            // the read colour.
            if (IsReadDataCenter.haveRead(context, livenews.getId())) {
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.color_subtitle));
            } else {
                viewHolder.title.setTextAppearance(context, R.style.list_title_style);
            }

            item = convertView;
        }

		return item;
	}

	static class ViewHolder {
		TextView title;
		ImageView image;
		RelativeLayout relative;
		TextView subTitle;
		TextView cmtCount;
		ImageView topic; // 是否为专题
        ImageView pushed;
		TextView date;
		/**
		 * URL most recently requested for this row's image, compared in the ImageCache callback.
		 */
		String iconUrl;
	}

	/**
	 * Creates and keeps an empty list on first use, so callers can add entries to the returned
	 * list directly and the adapter sees them.
	 */
	public List<Object> getArticleList() {
		if(articleList == null) {
			articleList = new ArrayList<>();
		}
		return (List<Object>)articleList;
	}
	
	public void setArticleList(List<? extends Object> articleList) {
		this.articleList = articleList;
	}

	/**
	 * 
	 * @param pos int指定的位置，需要在这个pos上剔除掉广告的影响
	 * @return int
	 */
	public int getPositionWithoutAd(int pos) {
		// Counts NewsArticle entries before pos, e.g. for [article, ad, article, article] and pos
		// 3 the result is 2; pos must not exceed the list size.
		int result = 0;
		if (articleList != null) {
			for (int i = 0; i < pos; i++) {
				if (articleList.get(i) instanceof NewsArticle) {
					result += 1;
				}
			}
		}
		return result;
	}
}
