/*
 * Backs a ViewPager of headline pages, one page per article in the list it holds. instantiateItem
 * builds each page fresh: it fills in the article's title, topic and pushed badges and an image
 * fetched through ImageCache. It then adds the page to the container and returns the view as its
 * own key, which isViewFromObject and destroyItem rely on. A click on a page goes to the
 * registered OnViewClickListener with the position and the list.
 */
package com.garviDor.suzhou001.ui.paper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.List;

public class TopNewsAdapter extends PagerAdapter {
	private List<NewsArticle> mArticleList = null;
	private Context mContext;
	private OnViewClickListener onViewClickListener = null;

	public TopNewsAdapter(Context context) {
		mContext = context;
	}

	public TopNewsAdapter(Context context, List<NewsArticle> list) {
		mContext = context;
		mArticleList = list;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the pager learns of the new
	 * contents only through the caller.
	 */
	public void setArticleList(List<NewsArticle> list) {
		mArticleList = list;
	}

	public void setOnViewClickListener(OnViewClickListener listener) {
		onViewClickListener = listener;
	}

	@Override
	public int getCount() {
		return mArticleList == null ? 0 : mArticleList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// A plain identity check is enough because instantiateItem returns the page view itself as
		// the key.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, final int position,
			Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		NewsArticle news = null;
		View view = View.inflate(mContext, R.layout.topnews_item, null);
		ImageView ivTopic = (ImageView) view
				.findViewById(R.id.topnews_topic_icon);
		ImageView ivPushed = (ImageView) view
				.findViewById(R.id.topnews_pushed_icon);
		final ImageView image = (ImageView) view
				.findViewById(R.id.topnews_image);
		final ProgressBar progress = (ProgressBar) view
				.findViewById(R.id.topnews_progress);
		TextView title = (TextView) view.findViewById(R.id.topnews_text);

		if (mArticleList != null) {
			news = mArticleList.get(position);
		}

		if (news != null) {
			// INVISIBLE rather than GONE keeps the badge's space, so the title and image do not
			// shift between articles.
			if (news.isTopic()) {
				ivTopic.setVisibility(View.VISIBLE);
			} else {
				ivTopic.setVisibility(View.INVISIBLE);
			}

			if (news.isPushed()) {
				ivPushed.setVisibility(View.VISIBLE);
			} else {
				ivPushed.setVisibility(View.INVISIBLE);
			}

			title.setText(news.getTitle());

			String url = news.getIconPicture();
			// ImageCache gets both the raw URL and its encoded form; the callback hides this
			// page's spinner and shows the loaded image.
			String eurl = YLPrivateEncode.encode(url);

			ImageCache.load(url, eurl, new ImageCache.ImageCallback() {

				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					progress.setVisibility(View.GONE);
					image.setImageDrawable(imageDrawable);
				}
			});

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onViewClickListener != null) {
						// The field is read at click time, so a listener set or a list replaced
						// after the page was built is the one used.
						onViewClickListener.onViewClick(position, mArticleList);
					}
				}
			});
		}

		container.addView(view);
		return view;
	}

	public interface OnViewClickListener {

		void onViewClick(int position, List<NewsArticle> articleList);
	}
}
