/*
 * Shows a list of PM2.5 readings for the key passed to getWeatherPm, fetched by an AsyncTask that
 * onResume starts while no list is loaded. The task shows the progress layout before running and
 * hides it afterwards; on success it stores the result in weatherList and notifies PmAdapter.
 * PmAdapter reads that field directly and maps each reading's daily value through PmUtils.getLevel
 * to a state text, a level text and a row background color.
 */
package com.garviDor.suzhou001.ui.weather;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Weather;
import com.garviDor.suzhou001.data.WeatherServiceCenter;
import com.garviDor.suzhou001.utils.DateUtil;
import com.garviDor.suzhou001.utils.PmUtils;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

public class WeatherPm25 extends Activity {
	private final String TAG = getClass().getSimpleName();
	
	private ListView lv = null;
	private List<Weather> weatherList = null;
	private RelativeLayout progressLayout = null;
	private PmAdapter mPmAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_pm);
		progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
		lv = (ListView) findViewById(R.id.id_pm_lv);
		lv.setCacheColorHint(0);
		mPmAdapter = new PmAdapter();
		lv.setAdapter(mPmAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A failed fetch leaves weatherList null, so each later resume starts a new task.
		if(weatherList == null){
			new DataAsync().execute();
		}
	}
	
	class DataAsync extends AsyncTask<String, Integer, List<Weather>>{

		@Override
		protected List<Weather> doInBackground(String... params) {
			List<Weather> list = null;
			try {
				Logger.i(TAG, "-----------get PM2.5 list----------");
				// The result is handed to onPostExecute, which stores it in weatherList, the field
				// PmAdapter reads. On XmlParseException the field keeps its previous value, which is
				// null on first load.
				list =  WeatherServiceCenter.getWeatherPm("SUZHOUSHI");
			} catch (XmlParseException e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Weather> result) {
			super.onPostExecute(result);
			progressLayout.setVisibility(View.GONE);
			
			if(result != null){
				weatherList = result;
				// On a null result the progress is still hidden, and the list keeps its previous
				// content.
				mPmAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressLayout.setVisibility(View.VISIBLE);
		}
	}
	
	class PmAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			int count = 0;
			// Zero rows until the task has stored a list, so the adapter can be set in onCreate.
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
			ViewHolder viewHolder = null;
			// Child views are looked up once per new row and cached in a holder; reused rows take
			// the holder from the view tag.
			if(convertView == null){
				convertView = LayoutInflater.from(WeatherPm25.this).inflate(R.layout.weather_pm_item, null);
				
				viewHolder = new ViewHolder();
				viewHolder.time = (TextView) convertView.findViewById(R.id.id_wth_1);
				viewHolder.average = (TextView) convertView.findViewById(R.id.id_wth_2);
				viewHolder.level = (TextView) convertView.findViewById(R.id.id_wth_3);
				viewHolder.state = (TextView) convertView.findViewById(R.id.id_wth_4);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			Weather weather = (Weather) getItem(position);
			if(weather == null){
				convertView = null;
			}else{
				
				if(weather.getTimeStamp() != null){
					viewHolder.time.setText(DateUtil.getMDStr2(weather.getTimeStamp()));
				}
				
				viewHolder.average.setText(weather.getPm_day());
				// Index 0 goes to the state view, 1 to the level view and 3 to the background;
				// index 2 isn't used here.
				String[] pmDes = PmUtils.getLevel(weather.getPm_day());
				viewHolder.state.setText(pmDes[0]);
				viewHolder.level.setText(pmDes[1]);
				
				// The color string must be a decimal int, and an opaque ARGB color such as
				// 0xFF00FF00 appears as the negative value -16711936; any other text makes
				// parseInt throw NumberFormatException.
				convertView.setBackgroundColor(Integer.parseInt(pmDes[3]));
			}
			
			return convertView;
		}
		
		private class ViewHolder{
			TextView time;
			TextView average;
			TextView level;
			TextView state;
		}
		
	}

}
