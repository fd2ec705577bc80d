// Stand-in for the hualong framework's MapKit: great-circle distance in metres, and the published
// GCJ-02 ("Google China") to BD-09 (Baidu) coordinate formula.
package com.hualong.framework.kit;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapKit {
	private static final double EARTH_RADIUS = 6378137;

	/** Distance in metres between two points given in degrees. */
	public static long getDistance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
	}

	public static GeoPoint googleConvertToBaiduCoord(double lat, double lon) {
		double k = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * k);
		double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * k);
		return new GeoPoint((int) ((z * Math.sin(theta) + 0.006) * 1E6), (int) ((z * Math.cos(theta) + 0.0065) * 1E6));
	}
}
