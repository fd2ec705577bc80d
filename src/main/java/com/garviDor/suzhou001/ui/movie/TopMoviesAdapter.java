/*
 * Supplies ViewPager pages, one per Movie, each showing the movie name over a headline picture.
 * instantiateItem inflates a fresh page, adds it to the container and returns the view itself as
 * the page key. That is why isViewFromObject compares by identity and destroyItem removes that
 * same view. The picture is requested through ImageCache with the raw URL and its YLPrivateEncode
 * form, and the callback hides the spinner and sets the drawable. Taps go to an optional
 * OnViewClickListener.
 */
package com.garviDor.suzhou001.ui.movie;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Movie;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.List;

public class TopMoviesAdapter extends PagerAdapter {

	private Context mContext = null;
	private List<Movie> mMovieList = null;
	
	private OnViewClickListener onViewClickListener = null;
	
	public TopMoviesAdapter(Context context) {
		this.mContext = context;
	}
	
	public TopMoviesAdapter(Context context, List<Movie> list) {
		this.mContext = context;
		this.mMovieList = list;
	}
	
	public void setMovieList(List<Movie> mMovieList) {
		this.mMovieList = mMovieList;
	}
	
	public void setOnViewClickListener(OnViewClickListener l) {
		this.onViewClickListener = l;
	}

	@Override
	public int getCount() {
		return this.mMovieList != null ? this.mMovieList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// True only for the page view made in instantiateItem, since that view is also the
		// returned key.
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		Movie movie = null;
		
		final View view = View.inflate(this.mContext, R.layout.topnews_item, null);
		final ImageView image = (ImageView) view.findViewById(R.id.topnews_image);
		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.topnews_progress);
		TextView title = (TextView) view.findViewById(R.id.topnews_text);
		
		if (mMovieList != null) {
			movie = mMovieList.get(position);
		}
		if (movie != null) {
			title.setText(movie.getMovieName());
			String url = movie.getMovieHeadlinePictures();
			// With no picture URL the spinner is hidden at once; the load call below still runs.
			if (StringKit.isEmpty(url)) {
				progress.setVisibility(View.GONE);
			}
			final String eurl = YLPrivateEncode.encode(url);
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
						// Passes the whole list with the tapped index, not just the tapped movie.
						onViewClickListener.onViewClick(position, mMovieList);
					}
				}
			});
		}
		// A page with no movie is still added, showing the bare layout with no click handler.
		container.addView(view);
		return view;
	}

	public interface OnViewClickListener {
		public void onViewClick(int position, List<Movie> list);
	}
}
