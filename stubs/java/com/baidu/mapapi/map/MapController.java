// Stand-in for Baidu's map SDK MapController: keeps the centre and zoom level of its MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private GeoPoint center;
	private int zoom;

	MapController() {
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
	}

	public int setZoom(int zoom) {
		this.zoom = zoom;
		return zoom;
	}
}
