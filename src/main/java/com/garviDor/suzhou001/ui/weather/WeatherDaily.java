/*
 * Fetches the daily forecast in the background and renders one inflated row per day into a
 * LinearLayout, each row holding date, condition, temperature range, wind and an icon. onResume
 * starts the load only while no list is held, so a failed or skipped fetch is retried on the next
 * resume. A flag set in onPreExecute and cleared in onPostExecute stops a second task from
 * starting while one is running. On success the list is stored and refresh rebuilds the rows; on
 * failure a toast is shown.
 */
package com.garviDor.suzhou001.ui.weather;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Weather;
import com.garviDor.suzhou001.data.WeatherServiceCenter;
import com.garviDor.suzhou001.utils.Utils;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.List;

public class WeatherDaily extends Activity {
	private final String TAG = getClass().getSimpleName();
	
	private List<Weather> weatherList = null;
	private RelativeLayout progressLayout = null;
	private LinearLayout dayLayout = null;
	/**
	 * True from onPreExecute until onPostExecute; both callbacks run on the main thread, and
	 * doInBackground never touches it.
	 */
	private boolean thread_running_flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_day);
		progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
		dayLayout = (LinearLayout) findViewById(R.id.id_day_linear);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(weatherList == null){
			getWeatherData();
		}
	}
	
	private void getWeatherData(){
		// Without a network nothing starts and weatherList stays null, so the check in onResume
		// tries again later.
		if(MyApplication.getInstance().isNetworkAvailable() && !thread_running_flag){
			new DailyWeatherTask().execute();
		}
	}
	
	class DailyWeatherTask extends AsyncTask<Void, Integer, List<Weather>>{

		@Override
		protected void onPostExecute(List<Weather> result) {
			super.onPostExecute(result);
			// Progress is hidden and the day layout is shown on both outcomes, so a failure leaves
			// an empty layout plus the toast.
			progressLayout.setVisibility(View.GONE);
			dayLayout.setVisibility(View.VISIBLE);
			
			if(result != null){
				weatherList = result;
				refresh();
			}else{
				MyToast.show(WeatherDaily.this, "获取两日天气失败!");
			}
			thread_running_flag = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			thread_running_flag = true;
		}

		@Override
		protected List<Weather> doInBackground(Void... params) {
			List<Weather> result = null;
			try{
				result =  WeatherServiceCenter.getWeatherDayly();
			}catch(Exception e){
				// Any exception is logged and turned into a null result, which onPostExecute
				// treats as failure.
				Logger.e(TAG, e.getMessage(), e);
			}
			return result;
		}
		
	}
	
	private void refresh(){
		// Removing the old rows first means repeated refreshes replace the days instead of
		// appending duplicates.
		dayLayout.removeAllViews();
		for(int i=0;i<weatherList.size();i++){
			Weather wea = weatherList.get(i);
			View view = LayoutInflater.from(WeatherDaily.this)
					.inflate(R.layout.weather_day_item, null);
			ImageView iv = (ImageView)view.findViewById(R.id.id_day_icon);
			iv.setTag("ICONi");
			initData(view, wea);
		}
	}
	
	private void initData(View ll, Weather wea){
        final ImageView weatherIcon = (ImageView) ll.findViewById(R.id.id_day_icon);
        TextView date = (TextView) ll.findViewById(R.id.id_day_date);
        TextView weather = (TextView) ll.findViewById(R.id.id_day_weather);
        TextView temperature = (TextView) ll.findViewById(R.id.id_day_temp);
        TextView wind = (TextView) ll.findViewById(R.id.id_day_wind);
        
        date.setText(Utils.getMDStr(wea.getDate()));
        weather.setText(getResources().getString(R.string.weather_title_weather2) + ": " + wea.getWeather());
        // Text is built as label, colon, then low~high; e.g. values 5 and 12 give "<label>: 5~12".
        temperature.setText(getResources().getString(R.string.weather_title_temp2) + ": " + wea.getTemperatureLow() + "~" + wea.getTemperatureHigh());
        wind.setText(getResources().getString(R.string.weather_title_wind) + ": " + wea.getWind());
		
        String url = WeatherServiceCenter.getWeatherIconUrl(1, wea.getWeatherIcon());
		String eurl = YLPrivateEncode.encode_for_weather(url);
		ImageCache.load(url, eurl, new ImageCache.ImageCallback(){

			@Override
			public void imageLoaded(
					Drawable imageDrawable, String imageUrl) {
				weatherIcon.setImageDrawable(imageDrawable);
			}});
		
		// Each row gets weight 1, so the rows share the layout's space equally along its
		// orientation; with two days, each takes half.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		dayLayout.addView(ll, lp);
	}
	
}
