/*
 * Binds a list of NewsArticle items to rows that show a picture, an HTML title and a picture
 * count. Rows are reused through a ViewHolder kept in each row's tag. Each bind clears the picture
 * and tags the ImageView with the article's icon URL. It then asks ImageCache to load the URL,
 * also passing an encoded form of it. The count comes from splitting the small-picture string on
 * "%%" and is shown only above one.
 */
package com.garviDor.suzhou001.ui.paper;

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
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewsArticle> mArticleList = null;

	public PhotoAdapter(Context context) {
		super();
		mContext = context;
	}

	public PhotoAdapter(Context context, List<NewsArticle> articleList) {
		super();
		mContext = context;
		mArticleList = articleList;
	}

	public int getCount() {
		// A null list counts as empty, so the view shows no rows until setArticleList supplies
		// one.
		return mArticleList != null ? mArticleList.size() : 0;
	}

	public Object getItem(int position) {
		return mArticleList != null ? mArticleList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row is reused only if it already carries a holder. Otherwise a fresh row is
		// inflated and its holder is stored in its tag.
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_item, null);
			vh = new ViewHolder();
			vh.photo = (ImageView) convertView.findViewById(R.id.photo_item_pic);
			vh.title = (TextView) convertView.findViewById(R.id.photo_item_title);
			vh.count = (TextView) convertView.findViewById(R.id.photo_item_count);
			convertView.setTag(vh);
		}
		
		// The picture is cleared first so a recycled row does not keep the previous article's
		// image while the new one loads.
		vh.photo.setImageDrawable(null);
		NewsArticle news = (NewsArticle) getItem(position);
		if (news != null) {
			final String url = news.getIconPicture();
			String eurl = YLPrivateEncode.encode(url);
			// Final copy for the callback; the picture is set on this holder only if the row
			// still shows the same URL when the load finishes.
			final ViewHolder holder = vh;
			vh.photo.setTag(url);
			ImageCache.load(url, eurl, new ImageCache.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// This is a reference comparison. It holds only while the tag is still the
					// very url object set above; a later bind of this row replaces it, and the
					// stale image is dropped.
					if (holder.photo.getTag() == url) {
						holder.photo.setImageDrawable(imageDrawable);
					}
				}
			});
			
			String title = news.getTitle();
			if (title != null) {
				vh.title.setText(Html.fromHtml(title));
			} else {
				vh.title.setText("");
			}
			
			// For example, "a%%b%%c" gives 3 and the badge shows "3"; a single address gives 1 and
			// the badge is hidden.
			int count = getPhotoCount(news.getSmallPicture());
			if (count > 1) {
				vh.count.setVisibility(View.VISIBLE);
				vh.count.setText(String.valueOf(count));
			} else {
				vh.count.setVisibility(View.GONE);
			}
		} else {
			// Nulling the tag makes any load still pending for the old URL fail the check in its
			// callback.
			vh.photo.setTag(null);
			vh.title.setText("");
			vh.count.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * This only swaps the list; the adapter must be notified before the view redraws.
	 */
	public void setArticleList(List<NewsArticle> articleList) {
		mArticleList = articleList;
	}

	public List<NewsArticle> getArticleList() {
		return mArticleList;
	}

	private class ViewHolder {
		public ImageView photo;
		public TextView title;
		public TextView count;
	}

	// 图片地址列表以"%%"分隔
	private int getPhotoCount(String imageUrlList) {
		int count = 0;
		// split drops trailing empty strings, so "a%%b%%" counts 2 and an empty string counts 1. A
		// null string throws.
		count = imageUrlList.split("%%").length;
		return count;
	}

}
