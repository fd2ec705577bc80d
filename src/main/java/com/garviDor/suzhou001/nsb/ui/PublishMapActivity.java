/*
 * Shows one map centred on a coordinate passed in the intent as decimal degrees and marks that
 * point with a popup from PublishOverlay. onCreate creates and initialises the BMapManager before
 * inflating the layout that holds the map view, converts the extras to microdegrees, centres the
 * map, then places the popup. onDestroy releases the map view and then the manager.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ui.BackActivity;

public class PublishMapActivity extends BackActivity {
	public final static String TAG = PublishMapActivity.class.getSimpleName();

	private MapView mMapView;
	private MapController mMapController;
	public static MKSearch mMkSearch;
	private BMapManager mBMapMan = null;
	private ImageButton   mIbBack;
	private PublishOverlay mPublishOverlay;
	private TextView mTvText;
	public static GeoPoint location_mine;
	private int mLatE6;
	private int mLonE6;
	public static MKRoutePlan routePlan = null;
	public static MKAddrInfo myAddress = null;
	
	@Override
	protected int getMergedLayoutResId(){
		return 0;
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // The manager is built on the application context and initialised here, ahead of
        // setContentView below.
        mBMapMan = new BMapManager(getApplication());
        mBMapMan.init(null);
        setContentView(R.layout.publish_map_activity);  
        setTitle("消息正文");

        // Missing extras default to 0; PublishOverlay then leaves out the popup, while the map
        // still centres on that point.
        double mLatE6Double = getIntent().getDoubleExtra("loc_lat", 0);
		double mLonE6Double = getIntent().getDoubleExtra("loc_lon", 0);
		// Degrees are scaled to microdegrees and truncated, e.g. 31.2990005 becomes 31299000.
		mLatE6 = (int)(mLatE6Double * 1E6);
		mLonE6 = (int)(mLonE6Double * 1E6);
        initmap();

        mPublishOverlay = new PublishOverlay(this, mMapView);
        mPublishOverlay.show(mLatE6, mLonE6);
        
    }
	
	@Override
	protected void onDestroy() {
		// mBMapMan is set to null after being destroyed, so a repeated call skips it.
		if (mMapView != null) {
			mMapView.destroy();
		}
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}
	
	private void initmap(){
        mMapView = (MapView) findViewById(R.id.bmapView);        
        // Relies on mLatE6 and mLonE6 already being set in onCreate, since the centre point is
        // built from them.
        if( mMapView != null && mBMapMan != null){
            mMapView.setBuiltInZoomControls(false);        
            mMapController = mMapView.getController();
            GeoPoint gp = new GeoPoint(mLatE6, mLonE6);
            mMapController.setCenter(gp);                           
            mMapController.setZoom(14);
        }        
	}
}
