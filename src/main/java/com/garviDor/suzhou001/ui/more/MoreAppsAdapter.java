/*
 * Backs a list of apps. Each row inflates moreapps_items once, keeps its views in a ViewHolder
 * stored as the row's tag, and fills them from the App at that position. Icons load through
 * ImageCache, and a loaded drawable is applied only if the row still wants that same icon. The
 * list comes from the second constructor or from setData, and getCount returns 0 while it is null.
 */
package com.garviDor.suzhou001.ui.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.App;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.List;

public class MoreAppsAdapter extends BaseAdapter {

	private Context mContext;
	private ListView mListView;
	private List<App> mAppsList = null;

	public MoreAppsAdapter(Context context, ListView listView) {
		mContext = context;
		mListView = listView;
	}

	public MoreAppsAdapter(Context context, ListView listView, List<App> apps) {
		mContext = context;
		mListView = listView;
		mAppsList = apps;
	}

	@Override
	public int getCount() {
		return mAppsList != null ? mAppsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list, or a position at or past the end, yields null instead of throwing.
		if (mAppsList == null) return null;
		if (position >= mAppsList.size())
			return null;
		else
			return mAppsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.moreapps_items, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.moreapps_item_icon_left);
			holder.name = (TextView) convertView.findViewById(R.id.moreapps_item_text1);
			holder.nameeng = (TextView) convertView.findViewById(R.id.moreapps_item_text2);
			holder.description = (TextView) convertView.findViewById(R.id.moreapps_item_text3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		App app = (App) getItem(position);
		if (app == null) {
			convertView = null;
		} else {
			// The icon URL becomes the ImageView's tag. When a recycled row is rebound to another
			// app the tag changes, so a late callback for the earlier icon fails the check below
			// and leaves the new row alone.
			holder.icon.setTag(app.getIcon());
			final Object iconTag = app.getIcon();

			// The encoded form of the icon URL goes to ImageCache.load as its second argument,
			// next to the raw URL.
			String eurl = YLPrivateEncode.encode(app.getIcon());
			ImageCache.load(app.getIcon(), eurl, new ImageCache.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					Object current = holder.icon.getTag();
					// Reference equality covers the case where both are null, and equals covers
					// equal strings held in different objects.
					if (current == iconTag || (current != null && current.equals(iconTag)))
						holder.icon.setImageDrawable(imageDrawable);
				}
			});

			holder.name.setText(app.getNamec());
			holder.nameeng.setText(app.getNamee());
			holder.description.setText(app.getDesc());

		}

		return convertView;
	}

	/**
	 * 绑定要显示的数据
	 * 
	 * @param applist
	 */
	public void setData(List<App> applist) {
		// Only the reference is replaced, so the caller must call notifyDataSetChanged before the
		// list redraws.
		mAppsList = applist;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView nameeng;
		TextView description;
	}

}
