/*
 * Feeds a list view with movie rows of poster and title, reusing row views through a tag-held
 * ViewHolder and loading posters asynchronously through ImageCache. The list comes from the
 * constructor or from setMovieList, which sorts it by show count first.
 */
package com.garviDor.suzhou001.ui.movie;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Movie;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HotMovieAdapter extends BaseAdapter {

	private List<Movie> mMovieList = null;
	private Context mContext;
	
	public HotMovieAdapter(Context context) {
		this.mContext = context;
	}
	
	public HotMovieAdapter(Context context, List<Movie> movieList) {
		this.mContext = context;
		this.mMovieList = movieList;
	}
	
	@Override
	public int getCount() {
		return (mMovieList != null) ? mMovieList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mMovieList != null) ? mMovieList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		// A recycled row keeps its holder in the tag, so the child lookups run only when a row is
		// first inflated.
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.movie_hot_item, null);

            vh = new ViewHolder();
            vh.photo = (ImageView) convertView.findViewById(R.id.hot_item_pic);
            vh.title = (TextView) convertView.findViewById(R.id.hot_item_title);
            convertView.setTag(vh);
        }
		
		// Cleared first so a recycled row does not show the previous movie's poster while the new
		// one loads.
		vh.photo.setImageDrawable(null);
		Movie movie = (Movie) getItem(position);
		
		if (null != movie) {
			final String url = movie.getMoviePosterPictures();
			String eurl = YLPrivateEncode.encode(url);
			
			final ViewHolder holder = vh;
			// The tag marks which url the row now shows; the callback sets the image only if the
			// tag is still that same url object, so a late load for a row since reused is dropped.
			vh.photo.setTag(url);
			
			ImageCache.load(url, eurl, new ImageCache.ImageCallback() {

	       		 @Override
	       		 public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	       			if (holder.photo.getTag() == url)
	       				holder.photo.setImageDrawable(imageDrawable);
	       		}
	   		});
			
			String title = movie.getMovieName();
			if (null != title) {
				vh.title.setText(Html.fromHtml(title));
			} else {
				vh.title.setText("");
			}
		} else {
			vh.photo.setTag(null);
			vh.title.setText("");
		}
		
		return convertView;
	}
	
	public void setMovieList(List<Movie> movieList) {
		this.mMovieList = movieList;
		
		// 按放映场次从多到少排序
		Collections.sort(mMovieList, new Comparator<Movie>() {

			@Override
			public int compare(Movie lhs, Movie rhs) {
				int showNum1 = Integer.parseInt(lhs.getShowNum());
				int showNum2 = Integer.parseInt(rhs.getShowNum());
				return (showNum2 - showNum1);
			}
		});
	}
	
	public List<Movie> getMovieList() {
		return this.mMovieList;
	}
	
	private class ViewHolder {
		public ImageView photo; 
		public TextView title;
	}
}
