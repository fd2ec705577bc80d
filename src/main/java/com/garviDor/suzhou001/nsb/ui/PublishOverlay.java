/*
 * Puts one inflated popup view on a MapView, bottom-centred on a point given in microdegrees. show
 * removes any earlier copy before adding, so repeated calls move the popup instead of stacking
 * copies, and dismiss takes it off.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.garviDor.suzhou001.R;

public class PublishOverlay {
	public static final String TAG = PublishOverlay.class.getSimpleName(); 
	private Context mContext;
	private MapView mMapView;
	private View mPopView;
	public PublishOverlay(Context context, MapView mapView){
		if( context != null && mapView != null ){
			mContext = context; 
			mMapView = mapView;
			mPopView = View.inflate(mContext, R.layout.popup_publish, null);
		}
	}
	
	public void show( int latE6, int lonE6 ){
		// Removing first keeps at most one copy of the popup on the map.
		mMapView.removeView( mPopView );
		// A zero latitude or longitude is treated as no location, so the popup stays hidden.
		if((latE6 != 0 && lonE6 != 0)){
			MapView.LayoutParams lp = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT,null,MapView.LayoutParams.BOTTOM_CENTER); 
			lp.point = new GeoPoint(latE6, lonE6);
			mMapView.addView( mPopView, lp );
		}
	}
	
	public void dismiss(){
		mMapView.removeView(mPopView);
	}
}
