/*
 * Lets the user pick or type a place name near coordinates given in the intent as micro-degrees.
 * On creation, a background task fetches nearby points of interest, drops repeated names, measures
 * each one's distance and lists them nearest first. Tapping a row copies its name into the text
 * box. Confirm returns the text as "addressSlt" with RESULT_OK and, in the background, submits it
 * when it matches no listed name. mPoiList, filled by the fetch task, is what the submit task
 * checks against.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.hualong.framework.kit.MapKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.adapter.PoiAdapter;
import com.garviDor.suzhou001.nsb.bean.PoiBean;
import com.garviDor.suzhou001.nsb.data.CommonServiceCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectPoiActivity extends Activity {

	public static final String TAG = SelectPoiActivity.class
			.getSimpleName();

	private EditText mEtLocation;
	private Button mBtConfirm, mBtCancel;

	private ListView mLvPoi;

	/**
	 * Degrees times one million; for example, 31.3 degrees is stored as 31300000.
	 */
	private int lat1E6, lon1E6;

	private PoiAdapter adapter;

	private ProgressBar mProgressBar;

	private List<PoiBean> mPoiList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_poi_activity);
		lat1E6 = getIntent().getIntExtra("lat1E6", 0);
		lon1E6 = getIntent().getIntExtra("lon1E6", 0);
		initView();
		new GetTaxiPoiTask(lat1E6, lon1E6).execute();
	}

	private void initView() {
		mEtLocation = (EditText) findViewById(R.id.select_poi_et);
		mBtConfirm = (Button) findViewById(R.id.select_poi_confirm);
		mBtCancel = (Button) findViewById(R.id.select_poi_cancel);

		mLvPoi = (ListView) findViewById(R.id.select_poi_list);
		mProgressBar = (ProgressBar) findViewById(R.id.select_poi_progress);

		adapter = new PoiAdapter(this);
		// The adapter gets the origin as well as the list.
		adapter.setLat(lat1E6);
		adapter.setLon(lon1E6);
		mLvPoi.setAdapter(adapter);
		mLvPoi.setOnItemClickListener(onItemClick);
		mBtConfirm.setOnClickListener(onClick);
		mBtCancel.setOnClickListener(onClick);

	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				PoiBean poiBean = (PoiBean) parent
						.getItemAtPosition(position);
				if (poiBean != null) {

					// Only fills the editable field, so the user can still change the name before
					// confirming.
					mEtLocation.setText(poiBean.getName());

				}
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.select_poi_confirm:
				String addressSlt = mEtLocation.getText().toString();
				// An empty entry shows an error and returns before finish(), so the screen stays
				// open.
				if (StringKit.isEmpty(addressSlt)) {
					mEtLocation.setError(getString(R.string.message_location_empty));
					return;
				}
				
				intent.putExtra("addressSlt", addressSlt);
				setResult(RESULT_OK,intent);
				// The result is already set and finish() follows at once. The submit task touches
				// no views, so it can outlive the activity.
				new SubmitTaxiPoiTask(lat1E6, lon1E6,addressSlt).execute();
				
				break;
			case R.id.select_poi_cancel:
				setResult(RESULT_CANCELED);
				break;
			}
			// Reached for confirm, for cancel, and for any other id routed here.
			finish();
		}
	};
	
	private class GetTaxiPoiTask extends AsyncTask<Void, Void, List<PoiBean>> {

		int lat1E6;
		int lon1E6;

		public GetTaxiPoiTask(int lat1E6, int lon1E6) {
			this.lat1E6 = lat1E6;
			this.lon1E6 = lon1E6;
		}

		@Override
		protected List<PoiBean> doInBackground(Void... params) {
			// If the service returns null, the size() call below throws, the catch logs it, and
			// null is returned, which leads to the toast.
			List<PoiBean> poiList = null;
			try {
				poiList = CommonServiceCenter.getNearbyPOIList(lat1E6,
						lon1E6);

				// Drop entries whose trimmed name repeats an earlier one, then sort by distance
				List<PoiBean> tempPoiList = new ArrayList<PoiBean>();
				// Reset to true at the end of each outer pass, so every candidate starts out as
				// unique.
				boolean judge = true;
				for (int i = 0; i < poiList.size(); i++) {
					PoiBean PoiTemp = poiList.get(i);
					for (int j = 0; j < tempPoiList.size(); j++) {
						// Names are compared trimmed and ignoring case, so "Park " after "park" is
						// dropped and the first occurrence is kept.
						if (PoiTemp.getName().trim()
								.equalsIgnoreCase(tempPoiList.get(j).getName().trim())) {
							judge = false;
							break;
						}

					}
					if (judge) {
						// Divides each E6 value by 1E6 to get degrees; for example, 31300000
						// becomes 31.3.
						long distance = MapKit.getDistance(lat1E6 / 1E6,
								lon1E6 / 1E6, PoiTemp.getLatE6() / 1E6,
								PoiTemp.getLonE6() / 1E6);
						PoiTemp.setDistance(distance);
						tempPoiList.add(PoiTemp);

					}
					judge = true;

				}

				Collections.sort(tempPoiList, new Comparator<PoiBean>() {

					@Override
					public int compare(PoiBean lhs, PoiBean rhs) {
						
						// Sorts by ascending distance, so the nearest place comes first.
						return (int) (lhs.getDistance() - rhs.getDistance());
					}
				});

				poiList = tempPoiList;
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			return poiList;
		}

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(List<PoiBean> result) {
			mProgressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
			// On failure the list stays empty and mPoiList stays null, so any name confirmed later
			// is always submitted.
			if (result == null || result.size() == 0) {
				MyToast.show(SelectPoiActivity.this,
						R.string.dialog_title_poi_busy);

			} else {
				mPoiList = result;
				adapter.setPoiList(result);
				adapter.notifyDataSetChanged();
			}
		}

	}
	
	private class SubmitTaxiPoiTask extends AsyncTask<Void, Void, Boolean>{

		int lat1E6;
		int lon1E6;
		String addressSlt;
		
		public SubmitTaxiPoiTask(int lat1E6, int lon1E6, String addressSlt) {
			super();
			this.lat1E6 = lat1E6;
			this.lon1E6 = lon1E6;
			this.addressSlt = addressSlt;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Only submit the address if it is not one of the listed POIs
			boolean judge = false;
			if(mPoiList!=null){
				for (int i = 0; i < mPoiList.size(); i++) {
					PoiBean PoiTemp = mPoiList.get(i);
					// Exact, case-sensitive match, unlike the trimmed case-insensitive dedupe. So
					// "park" typed by hand is submitted even when "Park" is listed.
					if(addressSlt!=null&&addressSlt.equals(PoiTemp.getName())){
						judge = true;
						break;
					}
				}
			}
			
			if(!judge){
				CommonServiceCenter.submitPOI(lat1E6, lon1E6, addressSlt);
			}
			
			// Always returns true, and no onPostExecute reads the result.
			return true;
		}
		
		
		
	}


}
