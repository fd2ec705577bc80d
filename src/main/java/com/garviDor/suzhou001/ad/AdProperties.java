/*
 * Builds ad identifiers and request URLs and fetches the raw ad list text. getAdNumber joins the
 * app id, a module code chosen by source name and a position id. getAdUrl puts that identifier,
 * the screen size and the saved city into a relative query, and getAdInfoString encodes and
 * requests it over HTTP.
 */
package com.garviDor.suzhou001.ad;

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.net.HttpKit;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

public class AdProperties {

	// AppId
	public static final String ID_APP = "101";

	/**
	 * Sources are matched case-sensitively; null or unknown sources fall back to module 1000, the
	 * same as szrb.
	 */
	public static String getAdNumber(String source, AdPosition position) {
		final String ID_MODULE;
		if ("szrb".equals(source)) {
			ID_MODULE = "1000";
		} else if ("gswb".equals(source)) {
			ID_MODULE = "1001";
		} else if ("cssb".equals(source)) {
			ID_MODULE = "1002";
		} else if ("sr".equals(source)) {
			ID_MODULE = "1003";
		} else if ("zjg".equals(source)) {
			ID_MODULE = "1004";
		} else if ("csxw".equals(source)) {
			ID_MODULE = "1005";
		} else if ("tcrb".equals(source)) {
			ID_MODULE = "1006";
		} else if ("ksdb".equals(source)) {
			ID_MODULE = "1007";
		} else if ("wjrb".equals(source)) {
			ID_MODULE = "1008";
		} else if ("wzq".equals(source)) {
			ID_MODULE = "1009";
		} else if ("jrxc".equals(source)) {
			ID_MODULE = "1010";
		} else if ("jyq".equals(source)) {
			ID_MODULE = "1014";
		} else if ("szgx".equals(source)) {
			ID_MODULE = "1015";
		} else if ("livenews".equals(source)) {
			ID_MODULE = "1016";
		} else if ("weather".equals(source)) {
			ID_MODULE = "1017";
		} else if ("fav".equals(source)) {
			ID_MODULE = "1018";
		} else if ("WeatherAndTopPage".equals(source)) {
			ID_MODULE = "1019";
		} else if ("qdym".equals(source)) {
			ID_MODULE = "1020";
		} else if ("csz8d".equals(source)) {
			ID_MODULE = "1021";
		} else if ("comment".equals(source)) {
			ID_MODULE = "1022";
		} else if ("gsyd".equals(source)) {
			ID_MODULE = "1024";
		} else if ("vote".equals(source)) {
			ID_MODULE = "1025";
		} else if ("ssxwTT".equals(source)) {
			ID_MODULE = "1026";
		} else if ("ssxwSZ".equals(source)) {
			ID_MODULE = "1027";
		} else if ("ssxwGN".equals(source)) {
			ID_MODULE = "1028";
		} else if ("ssxwGJ".equals(source)) {
			ID_MODULE = "1029";
		} else if ("ssxwYL".equals(source)) {
			ID_MODULE = "1030";
		} else if ("ssxwTY".equals(source)) {
			ID_MODULE = "1031";
		} else if ("ssxwKJ".equals(source)) {
			ID_MODULE = "1032";
		} else if ("ssxwYQ".equals(source)) {
			ID_MODULE = "1033";
		} else {
			ID_MODULE = "1000";
		}

		// A null position contributes 0, e.g. szrb with no position gives 10110000.
		int last = 0;
		if (position != null) {
			last = position.getId();
		}

		// Plain concatenation, e.g. gswb with BANNER gives 101 + 1001 + 100 = 1011001100.
		return ID_APP + ID_MODULE + last;
	}

	public static String getAdUrl(String mAdIdentify) {
		int width = MyApplication.getDisplayMetrics().widthPixels;
		int height = MyApplication.getDisplayMetrics().heightPixels;
		// Only identifiers ending in HOME's id keep the full screen height; others get a 640:100
		// strip, e.g. width 1080 gives 1080*100/640 = 168 with integer division.
		if(!mAdIdentify.endsWith(String.valueOf(AdPosition.HOME.getId()))) {
			height = width * 100 / 640;
		} 
		String city = PreferenceKit.getString(MyApplication.getInstance(), "loc_city", null);
		// An empty or unset saved city falls back to the default city code.
		if(StringKit.isEmpty(city)) city = "SUZHOUSHI";
		String url = String.format("getAdInfo?id=%s&device=102&advertisementX=%d&advertisementY=%d&city=%s", mAdIdentify, width, height, city);
		return url;
	}
	
	public static String getAdInfoString(String mAdIdentify) {
		String url = getAdUrl(mAdIdentify);
		// Returns whatever HttpKit yields for the encoded URL; callers treat empty content as no
		// ads.
		String content = HttpKit.getStringResponse(YLPrivateEncode.encode_for_ad(url));		
		return content;
	}
	
}
