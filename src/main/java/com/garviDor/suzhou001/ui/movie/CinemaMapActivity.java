/*
 * Shows a map centred on a cinema whose micro-degree coordinates arrive as intent extras, marks
 * that spot with a popup, and overlays the device's own position as fixes arrive. onCreate wraps
 * the layout in a banner with a back button through the overridden setContentView methods, then
 * builds the map and location client in initmap before handing the map view to CinemaOverlay.
 * onPause and onResume stop and restart the location client, compass and map manager together, and
 * onDestroy releases them. Each fix refreshes the overlay and is also published in the static
 * location_mine.
 */
package com.garviDor.suzhou001.ui.movie;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.utils.PreferenceHelper;

public class CinemaMapActivity extends Activity {

	public static final String TAG = CinemaMapActivity.class.getSimpleName();
	
	public static GeoPoint location_mine;
	public static MKRoutePlan routePlan = null;
	public static MKAddrInfo myAddress = null;
	public static MKSearch mMkSearch;
	
	private BMapManager mBMapMan = null;
	
	private int mLonE6;
	private int mLatE6;
	
	private ImageButton mIbBack;
	private TextView mTvText;
	
	private MapController mMapController;
	private MapView mMapView;
	private CinemaOverlay mCinemaOverlay;
	
	private MyLocationOverlay locationOverlay;
	public LocationClient mLocationClient;
	LocationData locData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme has to be set before setContentView so the inflated views use it.
		setTheme(PreferenceHelper.getTheme(this));
		setContentView(R.layout.my_map_activity);

		// Runs after setContentView because mTvText is only found there; called earlier,
		// setBannerTitle would skip the title.
		setBannerTitle("地图定位");
		
		// Coordinates are micro-degrees (degrees × 1E6), e.g. 31.3° arrives as 31300000; a missing
		// extra defaults to 0, which CinemaOverlay.show treats as no position.
		mLatE6 = getIntent().getIntExtra("com.garviDor.suzhou001.cinema_lat", 0);
		mLonE6 = getIntent().getIntExtra("com.garviDor.suzhou001.cinema_lon", 0);
		
		initViews();
		initmap();
		
		mCinemaOverlay = new CinemaOverlay(this, mMapView);
        mCinemaOverlay.show(mLatE6, mLonE6);
		
	}
		
	private void initViews(){
		
	}
	
	private void initmap() {
		
		mBMapMan = new BMapManager(getApplication());
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		// The map, location client and overlay are only set up when the layout holds bmapView;
		// otherwise those fields stay null.
		if(null!=mMapView&&mBMapMan!=null)
		{	
			//设置是否启用内置的缩放控件  
			mMapView.setBuiltInZoomControls(false);
		     // 得到mMapView的控制权,可以用它控制和驱动平移和缩放  
			mMapController = mMapView.getController();
	    	//用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)  
			GeoPoint gp = new GeoPoint(mLatE6, mLonE6);  
		     //设置地图中心点  
			mMapController.setCenter(gp);
		     //设置地图zoom级别  
			mMapController.setZoom(16);
	        
			// 百度地图中，定位
			mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
			locData = new LocationData();
			// 设置监听函数
			mLocationClient.registerLocationListener(mBDLocationListener);
			
	        LocationClientOption option = new LocationClientOption();  
	        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式  
	        option.setCoorType("bd09ll");  
	        // Fixes repeat every five seconds between the start in onResume and the stop in
	        // onPause.
	        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms，  
	        // 低于1000为手动定位一次，大于或等于1000则为定时定位  
	        option.setIsNeedAddress(true);  
	        
	        option.setNeedDeviceDirect(true);
	        mLocationClient.setLocOption(option);  
	        // 想要实现卫星状态，指南针等视图，包括对定位点进行修改，则必须实例化定位图层  
	        locationOverlay = new MyLocationOverlay(mMapView); 
	        // 设置更新位置的数据  
	        locationOverlay.setData(locData);  
	        // 添加定位图层  
	        mMapView.getOverlays().add(locationOverlay);
			
		}
	}
	
	@Override  
	protected void onPause() {  
	   if (null != mBMapMan) {  
	       mBMapMan.stop();  
	    }  
	    if (null != locationOverlay) {  
	       locationOverlay.disableCompass();  
	    }  
	    // Balances the start in onResume, so no periodic fixes are requested while the activity is
	    // in the background.
	    mLocationClient.stop();  
	    mMapView.onPause();  
	    super.onPause();  
	}

	@Override  
	protected void onResume() {
		
	    try {  
	        // A failure to start is only logged, so the compass, manager and map view still
	        // resume, just without position updates.
	        mLocationClient.start();
	    } catch (Exception e) {  
	        Logger.e(TAG, e.getMessage(), e);
	    }  
	    
	    if (null != locationOverlay) {  
	        locationOverlay.enableCompass();  
	    }  
	    
	    if (null != mBMapMan) {  
	        mBMapMan.start();  
	    }  
	    
	    mMapView.onResume();  
	    super.onResume(); 
	}

	@Override
	protected void onDestroy() {
	    if (null != mLocationClient) {
	        // Done before the map view is destroyed, since the listener refreshes that view.
	        mLocationClient.unRegisterLocationListener(mBDLocationListener);
	    }
	    if (null != mMapView) {
	        mMapView.destroy();
	    }
	    if (null != mBMapMan) {
	        mBMapMan.destroy();
	        mBMapMan = null;
	    }
	    super.onDestroy();
	}

	BDLocationListener mBDLocationListener = new BDLocationListener() {
		
		@Override  
		public void onReceiveLocation(BDLocation location) {
			
			Logger.d(TAG, "----------------onLocationChanged---------------------");
			
			// A fix is copied into locData, pushed to the overlay and followed by a refresh so the
			// marker moves; the static copy truncates degrees to micro-degrees, e.g. 31.2987654
			// becomes 31298765.
			if (location != null) {  
				locData.latitude = location.getLatitude();  
				locData.longitude = location.getLongitude();  
				
			    locationOverlay.setData(locData);  
				mMapView.refresh();   
				location_mine = new GeoPoint((int) (location.getLatitude() * 1e6),(int) (location.getLongitude() * 1e6));  

			}
		} 
	};
	
	private View.OnClickListener onButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.header_back_ibtn:
					finish();
					break;

				default:
					break;
			}
		}
	};
	
	@Override
	public void setContentView(int layoutResID) {
	    // Inflates without a parent and passes the view on, so every setContentView call ends in
	    // the banner-wrapping version below.
	    View contentview = View.inflate(this, layoutResID, null);
	    setContentView(contentview);
	}
	
	@Override
	public void setContentView(View view) {
	    setContentView(view, new ViewGroup.LayoutParams(
	            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The content goes into the banner layout's back_content frame, filling it; the back
		// button and title captured here serve onButtonClick and setBannerTitle.
		View theView = View.inflate(this, R.layout.banner_back, null);
		mIbBack = (ImageButton) theView.findViewById(R.id.header_back_ibtn);
		mTvText = (TextView) theView.findViewById(R.id.header_title);
		
		FrameLayout fl = (FrameLayout) theView.findViewById(R.id.back_content);
		if (view != null) {
			fl.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else if (getMergedLayoutResId() != 0) {
			LayoutInflater lf = LayoutInflater.from(this);
			lf.inflate(getMergedLayoutResId(), fl, true);
		}
		
		mIbBack.setOnClickListener(onButtonClick);
		super.setContentView(theView, params);
	}
	
	protected int getMergedLayoutResId() {
		return 0;
	}
	
	public void setBannerTitle(int stringId) {
		setBannerTitle(getString(stringId));
	}

	public void setBannerTitle(String title) {
		if (mTvText != null) {
			mTvText.setText(title);
		}
	}
}
