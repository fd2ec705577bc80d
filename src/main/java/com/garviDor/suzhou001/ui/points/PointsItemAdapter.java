/*
 * Shows points gifts as list rows, built from a list of PointsGift objects. The constructor either
 * copies one page of at most six gifts from the full list (exchange mode) or keeps the caller's
 * whole list. getView reuses row views through a ViewHolder stored in each row's tag and fills in
 * the gift's name, formatted coin price and two amount texts. It then starts an asynchronous icon
 * load, keyed by the icon's tag, so a late image cannot land on a reused row. Outside exchange
 * mode the two layouts holding the amount texts are hidden.
 */
package com.garviDor.suzhou001.ui.points;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.PointsGift;
import com.garviDor.suzhou001.utils.Utils;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.ArrayList;
import java.util.List;

public class PointsItemAdapter extends BaseAdapter {

	/**
	 * Gifts per page in exchange mode: page n covers list indices n*6 through n*6+5.
	 */
	public static final int APP_PAGE_SIZE = 6;
	private List<PointsGift> mList;

	private Context mContext;

	private boolean mIsExchange;
	
	public PointsItemAdapter(Context context, List<PointsGift> list, int page, boolean isExchange) {

		mContext = context;
		mIsExchange = isExchange;
		
		// Exchange mode copies one page. For example, page 2 of a 14-gift list starts at i=12 with
		// iEnd=18 and stops when it reaches the list size, giving indices 12 and 13. A page beyond
		// the end gives an empty adapter.
		if(isExchange){
			mList = new ArrayList<PointsGift>();


			for (int i = page * APP_PAGE_SIZE, iEnd = i + APP_PAGE_SIZE; i < list.size() && i < iEnd; i++) {
				mList.add(list.get(i));
			}
		}else{
			// Otherwise the adapter holds the caller's own list object, so later changes to that
			// list are seen here.
			mList = list;
		}

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A new row is inflated and its child views are looked up only once; reused rows get them
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.points_exchange_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.exchange_item_pic);
			viewHolder.name = (TextView) convertView.findViewById(R.id.exchange_item_name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.exchange_item_price);
			viewHolder.layout1 = (LinearLayout) convertView.findViewById(R.id.exchange_layout1);
			viewHolder.layout2 = (LinearLayout) convertView.findViewById(R.id.exchange_layout2);
			viewHolder.left = (TextView) convertView.findViewById(R.id.exchange_left);
			viewHolder.todayleft = (TextView) convertView.findViewById(R.id.exchange_left_today);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Clear the previous picture first so a reused row does not show the last gift's icon
		// while the new one loads.
		viewHolder.icon.setImageDrawable(null);

		PointsGift gift = mList.get(position);
		
		if(mIsExchange){
			viewHolder.layout1.setVisibility(View.VISIBLE);
			viewHolder.layout2.setVisibility(View.VISIBLE);
		}else{
			viewHolder.layout1.setVisibility(View.GONE);
			viewHolder.layout2.setVisibility(View.GONE);

		}

		if (gift != null) {
			String url = gift.getTrophyPicIcon();
			String eurl = YLPrivateEncode.encode(url);
			// The load callback sets the picture on this holder when the image arrives, unless
			// the row has since been reused for another gift.
			ViewHolder holder = viewHolder;
			holder.icon.setTag(url);
			ImageCache.load(url, eurl, new ImageCache.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					Object current = holder.icon.getTag();
					if (url == null ? current == null : url.equals(current)) {
						holder.icon.setImageDrawable(imageDrawable);
					}
				}
			});

			String name = gift.getTrophyName();
			viewHolder.name.setText(name);
			String coin=	gift.getTrophyCoin();
			// A missing or empty coin value is shown as "0" instead of being passed to
			// formatNumber empty.
			if(StringKit.isEmpty(coin)){
				coin="0";
			}
			coin= Utils.formatNumber(coin);
			viewHolder.price.setText(coin);

			viewHolder.left.setText( gift.getTrophyAmountRemain());
			viewHolder.todayleft.setText(gift.getTrophyExchangeNum());
		} else {
			// Clearing the tag makes any pending load for an earlier URL fail the tag check in the
			// callback, so the blank row stays blank.
			viewHolder.icon.setTag(null);
			viewHolder.name.setText("");
			viewHolder.price.setText("");
			viewHolder.left.setText("");
			viewHolder.todayleft.setText("");
		}

		return convertView;
	}

	// View对象缓存
	private class ViewHolder {

		ImageView icon;
		TextView name;
		TextView price;
		TextView left;
		TextView todayleft;
		LinearLayout layout1;
		LinearLayout layout2;
	}
}
