// Stand-in for Baidu's location SDK LocationClientOption. Only the scan span matters here: from 1000 ms up
// the client repeats its fix at that interval. The other options are accepted and have no effect (fixes come
// from Android's LocationManager, in its coordinates, without address).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setNeedDeviceDirect(boolean needDirect) {
	}
}
