/*
 * Lists PoiBean places, each with its name and an approximate distance in metres from a reference
 * point. The reference point is set through setLat and setLon as integers in millionths of a
 * degree and is divided by 1E6 before use. The POI's own coordinates are passed to
 * MapKit.getDistance as stored. The result appears as 约N米 (about N metres).
 */
package com.garviDor.suzhou001.nsb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hualong.framework.kit.MapKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.PoiBean;

import java.util.List;

public class PoiAdapter extends BaseAdapter {
	public static final String TAG = "TaxiPoiAdapter";

	private Context mContext;
	private List<PoiBean> mPoiList = null;
	/**
	 * Both coordinates default to 0 until set, which makes the reference point 0.0, 0.0.
	 */
	private int lon;
	private int lat;

	public void setLon(int lon) {
		this.lon = lon;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}
	
	public void setPoiList(List<PoiBean> PoiList) {
		mPoiList = PoiList;
	}
	
	public PoiAdapter(Context c) {
		this.mContext = c;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView, which indexes mPoiList directly, is not called
		// then.
		return mPoiList != null ? mPoiList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPoiList != null ? (PoiBean) mPoiList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiBean poiBean = mPoiList.get(position);

		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.select_poi_item, null);
			vh = new ViewHolder();
			vh.text1 = (TextView) convertView.findViewById(R.id.taxi_poi_text1);
			vh.text2 = (TextView) convertView.findViewById(R.id.taxi_poi_text2);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		long distance = 0;
		// Example: a lat of 31300000 becomes 31.3 degrees. The arguments run POI lat and lon, then
		// reference lat and lon.
		if (poiBean != null) {
			//计算距离
			distance = MapKit.getDistance(poiBean.getLat(), poiBean.getLon(), (double)lat / 1E6, (double)lon / 1E6);
			
			vh.text1.setText(poiBean.getName().trim());
			// The long distance is written as a whole number between 约 and 米.
			vh.text2.setText("约" + String.valueOf(distance) + "米");
		}

		return convertView;
	}

	static class ViewHolder {
		TextView text1;
		TextView text2;
	}

}
