// Stand-in for Baidu's map SDK MyLocationOverlay: the layer that marks the device's position. It keeps the
// data handed to it; nothing is drawn and there is no compass.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void enableCompass() {
	}

	public void disableCompass() {
	}
}
