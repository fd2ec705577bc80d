/*
 * Places one inflated cinema popup on a map view at a micro-degree position, with show replacing
 * any earlier placement and dismiss removing it. A null context or map view leaves every field
 * null.
 */
package com.garviDor.suzhou001.ui.movie;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.garviDor.suzhou001.R;

public class CinemaOverlay {

	public static final String TAG = CinemaOverlay.class.getSimpleName();
	
	private Context mContext;
	private MapView mMapView; 
	
	private View mPopView;
	
	public CinemaOverlay(Context context, MapView mapView) {
		if (context == null || mapView == null) {
			return;
		}
		
		this.mContext = context;
		this.mMapView = mapView;
		
		mPopView = View.inflate(mContext, R.layout.popup_cinema, null);
	}
	
	public void show(int e6Lat, int e6Lon) {
		
		// Removing first lets repeated calls move the popup rather than add it twice; a zero
		// coordinate leaves it hidden.
		mMapView.removeView(mPopView);
		
		if (e6Lat == 0 || e6Lon == 0) {
			return;
		}
		
		// BOTTOM_CENTER anchors the popup's bottom middle at the point, so it sits above the spot.
		MapView.LayoutParams param = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT,null,MapView.LayoutParams.BOTTOM_CENTER);
		param.point = new GeoPoint(e6Lat, e6Lon);
		mMapView.addView(mPopView, param);
	}

	public void dismiss() {
		mMapView.removeView(mPopView);
	}
}
