/*
 * Feeds the cinema list view and sorts cinemas by distance from a reference point set through
 * setLat and setLon. The sort happens in setCinemaList, so both setters must be called before it.
 * For each row, getView shows the name, the remaining show count and, when coordinates are known,
 * a distance in metres or kilometres.
 */
package com.garviDor.suzhou001.ui.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hualong.framework.kit.MapKit;
import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Cinema;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CinemaItemAdapter extends BaseAdapter {
	
	
	/**
	 * Reference point for sorting and for the distance label; a value of 0 in either coordinate
	 * hides the label in getView.
	 */
	private double lat;
	private double lon;

	private Context context;
	private List<Cinema> mCinemaList = null;
	/**
	 * Keeps at most one decimal place, so 2345 metres prints as 2.3 before the kilometre unit.
	 */
	DecimalFormat decimal = new DecimalFormat("#.#");
	public CinemaItemAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		int count = 0;
		if(mCinemaList!=null){
			count = mCinemaList.size();
		}
		return count;
	}

	/**
	 * Sorts the given list in place, nearest first, so the caller's list is reordered too. Every
	 * cinema must have numeric latitude and longitude strings, or parseDouble throws during the
	 * sort.
	 */
	public void setCinemaList(List<Cinema> cinemaList){
		this.mCinemaList = cinemaList;
		//	排序计算
		Collections.sort(mCinemaList, new Comparator<Cinema>() {

			@Override
			public int compare(Cinema lhs, Cinema rhs) {
				double lat1 = Double.parseDouble(lhs.getCinemaLatitude());
				
				double lon1 = Double.parseDouble(lhs.getCinemaLongitude());
				
				double lat2 = Double.parseDouble(rhs.getCinemaLatitude());
				
				double lon2 = Double.parseDouble(rhs.getCinemaLongitude());
				
				long distanceL = MapKit.getDistance(lat1, lon1, lat, lon);
				long distanceR = MapKit.getDistance(lat2, lon2, lat, lon);
				
				
				// A negative result puts the left cinema first; for example, 500 and 1200 metres
				// give -700.
				return (int) (distanceL - distanceR);
			}
		});
	}
	
	public void setLat(double lat){
		this.lat = lat;
	}
	
	public void setLon(double lon){
		this.lon = lon;
	}
	@Override
	public Object getItem(int position) {
		
		return mCinemaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when no recycled view is offered; recycled rows reuse the
		// holder stored in their tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.movie_cinema_item, null);
			viewHolder = new ViewHolder();
			viewHolder.cinema_name = (TextView)convertView.findViewById(R.id.cinema_name);
			viewHolder.show_num = (TextView)convertView.findViewById(R.id.cinema_show_num);
			viewHolder.distance = (TextView)convertView.findViewById(R.id.cinema_distance);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.cinema_category_pic);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Cinema cinema = (Cinema)getItem(position);
		if(cinema == null){
			convertView = null;
		}else{
			viewHolder.cinema_name.setText(cinema.getCinemaName());
			viewHolder.show_num.setText("剩余"+cinema.getShowNum()+"场次");
			// The distance is computed only when both reference coordinates are nonzero and the
			// cinema has both coordinate strings; otherwise the label is hidden.
			if(lat!=0 && lon!=0 && StringKit.isNotEmpty(cinema.getCinemaLatitude()) && StringKit.isNotEmpty(cinema.getCinemaLongitude())){
				
				long distance =	MapKit.getDistance(Double.parseDouble(cinema.getCinemaLatitude()), 
								Double.parseDouble(cinema.getCinemaLongitude()), lat, lon);
				String disStr ;
				
				// For example, 1500 shows as 1.5 with the kilometre unit, while exactly 1000 stays
				// in metres.
				if(distance>1000){
					disStr = decimal.format(distance/1000.0)+"千米";
				}else{
					disStr = String.valueOf(distance)+"米";
				}
				
				viewHolder.distance.setText("约"+disStr);
				viewHolder.distance.setVisibility(View.VISIBLE);
			}else{
				viewHolder.distance.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	static class ViewHolder{
		TextView cinema_name;
		TextView show_num;
		TextView distance;
		ImageView icon;
	}

}
