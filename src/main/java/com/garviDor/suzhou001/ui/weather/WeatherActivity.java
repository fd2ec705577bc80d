/*
 * Hosts the weather screen: it sets up the title, a back button and an ad banner, then embeds one
 * of three child activities (daily, hourly or PM2.5) into a container layout. Each radio button
 * click builds an Intent for its child class and passes it, with a tag, to switchActivity from the
 * base group. The View that call returns replaces whatever the container held. The daily view is
 * shown first.
 */
package com.garviDor.suzhou001.ui.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ad.AdPosition;
import com.garviDor.suzhou001.ad.AdProperties;
import com.garviDor.suzhou001.ad.AdView;
import com.garviDor.suzhou001.ui.BaseActivityGroup;

public class WeatherActivity extends BaseActivityGroup {
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Container that receives the child activity's view; it is set in onCreate, so replaceView
	 * must not run before onCreate.
	 */
	private RelativeLayout relative = null;
	private AdView mAdView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);
		relative = (RelativeLayout) findViewById(R.id.id_weather_main);
		mAdView = (AdView) this.findViewById(R.id.weather_ad);
		
		// The ad id is looked up by screen name and banner position before start is called on the
		// view.
		mAdView.setAdid(AdProperties.getAdNumber("weather", AdPosition.BANNER));
		mAdView.start();
		RadioButton iv_hour = (RadioButton) findViewById(R.id.hourly);
		RadioButton iv_day = (RadioButton) findViewById(R.id.day);
		RadioButton iv_pm = (RadioButton) findViewById(R.id.pm);
		
		iv_day.setOnClickListener(onclick);
		iv_hour.setOnClickListener(onclick);
		iv_pm.setOnClickListener(onclick);
		
		TextView title_tv = (TextView) findViewById(R.id.id_main_title);
		title_tv.setText(getResources().getString(R.string.title_weather));
		ImageButton btBack = (ImageButton) findViewById(R.id.back);
		btBack.setOnClickListener(onclick);
		
		// Loads the daily view so the container holds content before any button is pressed.
		showDayly();
	}
	
	private void showDayly(){
		Intent intent=new Intent(this, WeatherDaily.class);
		replaceView("dayly", intent);
	}
	
	private void showHourly(){
		Intent intent=new Intent(this, WeatherHourly.class);
		replaceView("hourly", intent);
	}
	
	private void showPm(){
		Intent intent=new Intent(this, WeatherPm25.class);
		replaceView("pm", intent);
	}
	
	private void replaceView(String tag, Intent intent){
		View view = switchActivity(tag, intent);
		// Clearing first keeps a single child view in the container; the new one is added
		// stretched to fill it.
		relative.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relative.addView(view, lp);
	}
	
	View.OnClickListener onclick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.day:
				showDayly();
				break;
			case R.id.hourly:
				showHourly();
				break;
			case R.id.pm:
				showPm();
			default:
				break;
			}
			
		}};
		
	@Override
	public void onBackPressed() {
		finish();
	}
	
}
