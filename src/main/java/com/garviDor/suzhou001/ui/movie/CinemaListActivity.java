/*
 * Lists all cinemas with a search box and pull-to-refresh. The saved location is read from
 * preferences and given to CinemaItemAdapter before any data arrives, so its distance sort has a
 * reference point. GetCinemaListTask runs on create and on each refresh while the network is up.
 * Its onPostExecute stores the full list, applies any text already in the search box, and installs
 * a TextWatcher that refilters that full list on every edit. Tapping a row opens
 * CinemaDetailActivity with the chosen Cinema.
 */
package com.garviDor.suzhou001.ui.movie;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.PullToRefreshListView;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Cinema;
import com.garviDor.suzhou001.data.MovieServiceCenter;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CinemaListActivity extends Activity {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Loaded from preferences with a default of "0"; a value of 0 makes the adapter hide
	 * distances.
	 */
	private double lat1E6 = 0;
	private double lon1E6 = 0;
	private PullToRefreshListView mListView;
	private CinemaItemAdapter adapter;
	private EditText cinemaSearchText;
	private List<Cinema> cinemaList;
	private int type;
	private String address;
	private TextWatcher searchWatcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_cinema_list);
		setTitle(R.string.movie_title_1);
		
		lat1E6 =Double.parseDouble( PreferenceKit.getString(this, "loc_latitude", "0"));
		lon1E6 = Double.parseDouble(PreferenceKit.getString(this, "loc_longitude", "0"));
		
		address = getIntent().getStringExtra("address");
		
		initViews();
		
		new GetCinemaListTask().execute();
	}
	
	private void initViews(){
		
		cinemaSearchText = (EditText)findViewById(R.id.cinema_search_edit);
		mListView = (PullToRefreshListView)findViewById(R.id.cinema_list);
		adapter = new CinemaItemAdapter(this);
		// These are set before setAdapter and before any list arrives, so the first sort already
		// uses the saved location.
		adapter.setLat(lat1E6);
		adapter.setLon(lon1E6);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(onItemClick);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				try{
					// Without a network, the refresh indicator is closed and no request is made.
					if(MyApplication.checkNetwork())
					{
						new GetCinemaListTask().execute();
					}else{
						mListView.onRefreshComplete();
					}
					
				}catch(Exception e) {

					Logger.e(TAG, e.getMessage(), e);
				}
			}
		});
	}
	
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Cinema item = (Cinema) parent.getItemAtPosition(position);
				if(item!=null){
					Intent intent = new Intent(CinemaListActivity.this, CinemaDetailActivity.class);
					// This key is the one CinemaDetailActivity.onCreate reads, so the Cinema must
					// arrive as a serializable extra.
					intent.putExtra("com.garviDor.suzhou001.cinema", item);
					startActivity(intent);
				}
		}
		
	};
	
	private class GetCinemaListTask extends AsyncTask<Void, Void, List<Cinema>> {
		public GetCinemaListTask() {

		}

		@Override
		protected List<Cinema> doInBackground(Void... params) {
			List<Cinema> list = null;
			try {
				// On an XML parse failure, list stays null and onPostExecute leaves the screen
				// unchanged.
				list = MovieServiceCenter.getAllCinemaList();
			} catch (XmlParseException e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onPostExecute(List<Cinema> result) {
			super.onPostExecute(result);
			// On a null result the list is left as it was; the refresh indicator is closed.
			mListView.onRefreshComplete();
			if(result!=null){
				// An empty list is also ignored, so the cinemas loaded earlier stay on screen.
				if(result.size()>0){
					// Holds the full unfiltered result, which the search filters below always
					// start from.
					cinemaList = result;
					//如果搜索框内有值，则刷新时对数据过滤
					if(StringKit.isNotEmpty(cinemaSearchText.getText().toString()))
			        {
			            String aa = cinemaSearchText.getText().toString();
			            
			            // Pattern.quote makes the typed text literal, and find() matches it
			            // anywhere in the name, case-sensitively.
			            Pattern p = Pattern.compile(Pattern.quote(aa));
			            Matcher matcher;
			            Cinema cc;
			            List<Cinema> newList = new ArrayList<Cinema>();
			            for(int i = 0;i<cinemaList.size();i++)
			            {
			                cc = cinemaList.get(i);
			                matcher = p.matcher(cc.getCinemaName());
			                if(matcher.find()){
			                    newList.add(cc);
			                }
			            }
			            
			            // setCinemaList sorts this filtered list by distance before the view
			            // refreshes.
			            adapter.setCinemaList(newList);
						adapter.notifyDataSetChanged();
			        }else{
			        	adapter.setCinemaList(cinemaList);
						adapter.notifyDataSetChanged();
			        }
					
					//搜索框设置文本监听
					if(searchWatcher!=null){
						// The previous watcher is removed, so each refresh leaves only one
						// listener on the search box.
						cinemaSearchText.removeTextChangedListener(searchWatcher);
					}
					searchWatcher = new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
							 // Empty text quotes to a pattern that matches every name, so clearing
							 // the box shows all cinemas again.
							 String aa = s.toString();
					            
					            Pattern p = Pattern.compile(Pattern.quote(aa));
					            Matcher matcher;
					            Cinema cc;
					            List<Cinema> newList = new ArrayList<Cinema>();
					            for(int i = 0;i<cinemaList.size();i++)
					            {
					                cc = cinemaList.get(i);
					                matcher = p.matcher(cc.getCinemaName());
					                if(matcher.find()){
					                    newList.add(cc);
					                }
					            }
					            
					            adapter.setCinemaList(newList);
								adapter.notifyDataSetChanged();
							
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							
						}
					};
					cinemaSearchText.addTextChangedListener(searchWatcher);
				}
			}
		}

	}
}
