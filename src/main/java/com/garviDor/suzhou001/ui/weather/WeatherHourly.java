/*
 * Loads the hourly forecast on a plain background thread and shows it in a ListView through
 * WeatherAdapter. The thread retries up to three times on parse errors, then builds weatherList
 * with a date-only marker row inserted before each 23:00 entry. It then reports to a main-thread
 * Handler: message 1 hands the list to the adapter and reveals the list, and message 4 shows a
 * failure toast. createHandler runs in onCreate, before onResume can start the thread.
 */
package com.garviDor.suzhou001.ui.weather;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Weather;
import com.garviDor.suzhou001.data.WeatherServiceCenter;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;

public class WeatherHourly extends Activity{
	private final String TAG = getClass().getSimpleName();
	
	private ListView lv = null;
	private List<Weather> weatherList = null;
	private WeatherAdapter adapter = null;
	private Handler handler = null;
	private RelativeLayout progressLayout = null;
	private LinearLayout dayLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_hour);
		progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
		dayLayout = (LinearLayout) findViewById(R.id.id_hour_layout);
		
		lv = (ListView) findViewById(R.id.id_hour_lv);
		lv.setCacheColorHint(0);
		adapter = new WeatherAdapter(this);
		lv.setAdapter(adapter);
		createHandler();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(weatherList == null){
			getWeatherData();
		}
	}
	
	private void getWeatherData(){
		// Without a network no thread starts and weatherList stays null, so the next onResume
		// retries.
		if(MyApplication.getInstance().isNetworkAvailable()){			
			new Thread(){
				@Override
				public void run() {
					super.run();
					int m=0;
					List<Weather> list = null;
					// m counts only failed attempts; e.g. two parse errors followed by a success
					// leave m at 2, which takes the success branch.
					while(m<3)
					{
						try{
							list = WeatherServiceCenter.getWeatherHourly();
						}catch(XmlParseException e){
							Logger.e(TAG, e.getMessage(), e);
							m++;
							continue;//重新获取24小时天气
						}
						break;//成功，退出
					}
					if(m>=3){
						handler.sendEmptyMessage(4);
					}else{
						if(list != null){
							weatherList = new ArrayList<Weather>();
							for(int i=0;i<list.size();i++){
								Weather weather = list.get(i);
								String time = weather.getTime();
								// A marker with time "23:30" goes before each 23:00 row; e.g.
								// 22:00, 23:00, 00:00 becomes 22:00, 23:30, 23:00, 00:00, and
								// WeatherAdapter draws the marker as a date line.
								if("23:00".equals(time)){
									Weather wea = new Weather();
									wea.setTime("23:30");
									wea.setDate(weather.getDate());
									weatherList.add(wea);
								}
								weatherList.add(weather);
							}
						}
						// If the service returned null, weatherList is not rebuilt, and the
						// handler passes its current value (null on first load), which gives an
						// empty list.
						handler.sendEmptyMessage(1);
					}

				}
			}.start();
		}
	}
	
	private void createHandler(){
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					progressLayout.setVisibility(View.GONE);
					dayLayout.setVisibility(View.VISIBLE);
					adapter.setWeatherList(weatherList);
					adapter.notifyDataSetChanged();
					break;
				case 4:
					MyToast.show(WeatherHourly.this, "获取24小时天气失败!");
					break;
				}
					
			}
			
		};
	}

}
