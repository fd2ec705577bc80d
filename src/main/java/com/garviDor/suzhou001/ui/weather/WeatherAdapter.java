/*
 * Turns a list of Weather rows into hourly list items showing time, condition text, temperature
 * and an icon. Rows whose time is "23:30" are drawn as date separators that show only the date.
 * Icons load asynchronously through ImageCache, and a per-position tag on the ImageView stops a
 * late callback from painting onto a recycled row. The list comes from the constructor or from
 * setWeatherList, after which the caller notifies the adapter.
 */
package com.garviDor.suzhou001.ui.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Weather;
import com.garviDor.suzhou001.data.WeatherServiceCenter;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.List;

public class WeatherAdapter extends BaseAdapter {
	
	private Context context = null;
	private List<Weather> weatherList = null;
	
	public WeatherAdapter(Context context){
		this.context = context;
	}
	
	public WeatherAdapter(Context context, List<Weather> weatherList){
		this.context = context;
		this.weatherList = weatherList;
	}
	
	@Override
	public int getCount() {
		// With no list set, the adapter reports zero rows, so the ListView can be attached before
		// data arrives.
		int count = 0;
		if(weatherList != null){
			count = weatherList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return weatherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Weather weather = weatherList.get(position);
		String time = weather.getTime();
		// Tag unique to this position; it is reset on every bind, so a reused view carries the tag
		// of the row it now shows.
		final String pos = "iamge"+position;
		final ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.weather_hour_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.time = (TextView) convertView.findViewById(R.id.id_wth_1);
			viewHolder.weatherIcon = (ImageView) convertView.findViewById(R.id.id_wth_2);
			viewHolder.weather = (TextView) convertView.findViewById(R.id.id_wth_3);
			viewHolder.temperature = (TextView) convertView.findViewById(R.id.id_wth_4);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.weatherIcon.setTag(pos);
		// Marker rows carry time "23:30" and only a date; the other fields and the icon are
		// cleared so a recycled row's old content doesn't show through.
		if("23:30".equals(time)){
			viewHolder.time.setText(weather.getDate());
			viewHolder.weather.setText("");
			viewHolder.temperature.setText("");
			viewHolder.weatherIcon.setImageBitmap(null);
		}else{	
			viewHolder.time.setText(time);
			viewHolder.weather.setText(weather.getWeather());
			viewHolder.temperature.setText(weather.getTemperature());	

			String icon = weather.getWeatherIcon();
			if(icon != null && icon.length() != 0){
				// Cleared before loading so a recycled view's old icon isn't visible while the new
				// one is fetched.
				viewHolder.weatherIcon.setImageDrawable(null);
				String url = WeatherServiceCenter.getWeatherIconUrl(0, icon);
				String eurl = YLPrivateEncode.encode_for_weather(url);
				ImageCache.load(url, eurl, new ImageCache.ImageCallback(){

					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// If the view was rebound meanwhile, e.g. row 3's load finishing after the
						// view now shows row 12, the tags differ and the image is dropped.
						if(pos.equals(viewHolder.weatherIcon.getTag())){
							viewHolder.weatherIcon.setImageDrawable(imageDrawable);
						}
					}});
			}else{
				viewHolder.weatherIcon.setImageBitmap(null);
			}
			
		}
			
		return convertView;
	}
	
	public void setWeatherList(List<Weather> weatherList){
		this.weatherList = weatherList;
	}
	
	private class ViewHolder{
		TextView time;
		ImageView weatherIcon;
		TextView weather;
		TextView temperature;
	}

}
