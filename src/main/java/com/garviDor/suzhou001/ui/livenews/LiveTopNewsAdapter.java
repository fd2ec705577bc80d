/*
 * Pages through top news in a ViewPager, where each item is either an AdView added as its own page
 * or a NewsArticle drawn from topnews_item with its title and picture. instantiateItem returns the
 * page View itself, which is why isViewFromObject compares by identity and destroyItem just
 * removes that view. Clicks on article pages are passed to the OnViewClickListener set by the
 * caller. The list can be replaced with setArticleList or created on demand by getArticleList.
 */
package com.garviDor.suzhou001.ui.livenews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ad.AdView;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.utils.ImageUtil;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.ArrayList;
import java.util.List;

public class LiveTopNewsAdapter extends PagerAdapter {

	private Context mContext;
	private List<? extends Object> mArticleList = null;
	private OnViewClickListener onViewClickListener = null;
	private int displayWidth = 0;

	public LiveTopNewsAdapter(Context context) {
		mContext = context;
		// Screen width in pixels, read from the context's display metrics.
		displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		
	}
	
	public LiveTopNewsAdapter(Context context, List<? extends Object> articleList) {
		mContext = context;
		mArticleList = articleList;
	}
	
	public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}

	public void setArticleList(List<? extends Object> articleList) {
		mArticleList = articleList;
	}
	
	public List<Object> getArticleList() {
		if (mArticleList == null) {
			mArticleList = new ArrayList<Object>();
		}
		return (List<Object>) mArticleList;
	}
	
	public int getCount() {
		int count = 0;
		if (mArticleList != null) {
			count = mArticleList.size();
		}
		return count;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public Object instantiateItem(ViewGroup container, int position) {
		Object object = null;
		if (mArticleList != null) {
			// With no list set, object stays null and the page shows only the inflated layout with
			// nothing filled in.
			object = mArticleList.get(position);
		}
		View view = null;
		if(object instanceof AdView){
		    view = (AdView) object;
		    container.addView(view);
		} else {		
			final NewsArticle news = (NewsArticle) object;
			view = View.inflate(mContext, R.layout.topnews_item, null);
			final ImageView topicIcon = (ImageView) view.findViewById(R.id.topnews_topic_icon);
			final ImageView pushedIcon = (ImageView) view.findViewById(R.id.topnews_pushed_icon);
			final ImageView image = (ImageView) view.findViewById(R.id.topnews_image);
			final ProgressBar progress = (ProgressBar) view.findViewById(R.id.topnews_progress);
			final TextView title = (TextView) view.findViewById(R.id.topnews_text);

			if (news != null) {
				// An empty or missing title hides the text view rather than leaving a blank line.
				if (TextUtils.isEmpty(news.getTitle())) {
					title.setVisibility(View.GONE);
				} else {
					title.setText(Html.fromHtml(news.getTitle()));
					title.setVisibility(View.VISIBLE);
				}
				String url = news.getIconPicture();
			    String eurl = YLPrivateEncode.encode(url);
			    // The progress bar is hidden once the callback runs, even when no drawable
			    // arrives. The image is set only when the drawable converts to a bitmap with a
			    // nonzero width.
			    ImageCache.load(url, eurl, new ImageCache.ImageCallback() {
			        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			            progress.setVisibility(View.GONE);
						if (imageDrawable != null) {
							try {
								Bitmap bmp = ImageUtil.drawableToBitmap(imageDrawable);
								
								if(bmp!=null&&bmp.getWidth()!=0){
									int iHeight = bmp.getHeight()*displayWidth/bmp.getWidth();
									image.setImageDrawable(imageDrawable);
								}
								
							} catch (Exception e) {
								Logger.e("", "", e);
							}
						}
			        }
			    });
			}

			// Ad pages get no listener here; article pages forward clicks only when a listener has
			// been set.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("", "adapter onClick");
					if(onViewClickListener != null){
						onViewClickListener.onClick(v);
					}
					
				}
			});
			container.addView(view);
		}		
		return view;
	}

	/**
	 * Callback for clicks on article pages; it receives the clicked page view.
	 */
	public interface OnViewClickListener {
		void onClick(View v);
	}
		
}
