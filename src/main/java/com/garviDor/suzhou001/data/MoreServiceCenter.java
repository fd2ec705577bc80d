/*
 * Groups three unrelated lookups: the recommended-app list with entries lacking a download URL
 * removed, a paged full-text search, and a location lookup by coordinates. Each builds a request
 * string, encodes it with a YLPrivateEncode method and parses the result with XmlParse.
 */
package com.garviDor.suzhou001.data;

import com.hualong.framework.encode.YLBase64;
import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.bean.App;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.YLLocation;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParse;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

public class MoreServiceCenter {
	public static final String TAG = MoreServiceCenter.class.getSimpleName();

	public static List<App> getApps() throws XmlParseException {
		String url = YLPrivateEncode.encode("advertisement/appRecommendation/garviDorAppRecommendation.xml");
		List<App> list = XmlParse.parseApps(url);
		if (list == null || list.size() == 0) {
			return list;
		}
		// Walking backwards means removing an entry never shifts the positions still to be
		// visited.
		for (int i = list.size() - 1; i >= 0; i--) {
			//android一定要有下载地址
			if (StringKit.isEmpty(list.get(i).getUrl())) {
				list.remove(i);
			}
		}
		return list;
	}
	
	/**
	 * 全文检索
	 * 
	 * @param keywords
	 * @param num
	 * @param page
	 * @return
	 * @throws XmlParseException
	 */
	public static List<NewsArticle> search(String keywords, int num, int page) throws XmlParseException {
		if (StringKit.isEmpty(keywords)) {
			// Empty input returns null rather than an empty list, and no request is sent.
			return null;
		}
		// The keywords are YLBase64-encoded before they go into the query. num and page are passed
		// as given.
		String url = YLPrivateEncode.encode("szSearchFullContent?key=" + YLBase64.encode(keywords) + "&number=" + num + "&page=" + page);
		return XmlParse.parseRankByUrl(url);
	}


	
	public static YLLocation getYLLocation(String longitude,String latitude) throws XmlParseException{
		if(StringKit.isEmpty(longitude) || StringKit.isEmpty(latitude)){
			return null;
		}
		
		// A non-numeric string throws NumberFormatException, which is not caught here.
		double long_double = Double.parseDouble(longitude);
		// Scales by 10000 and truncates toward zero, then stores the result back as a double. For
		// example, "120.58537" becomes 1205853.7, then 1205853, then "1205853.0" in the query.
		long_double = (int)(long_double * 10000);
		double lat_double = Double.parseDouble(latitude);
		lat_double = (int)(lat_double * 10000);
		
		String params = "getLocationInfo?latitude=%s&longitude=%s";
		// Latitude comes first in the query, the reverse of this method's parameter order.
		params = String.format(params, String.valueOf(lat_double),String.valueOf(long_double));
		// Uses encode_for_ad instead of encode, unlike the other calls.
		String url = YLPrivateEncode.encode_for_ad(params);
		return XmlParse.parseLocationByUrl(url);
	}
}
