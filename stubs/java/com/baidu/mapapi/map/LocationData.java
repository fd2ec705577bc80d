// Stand-in for Baidu's map SDK LocationData: the position shown by a MyLocationOverlay, in degrees.
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
}
