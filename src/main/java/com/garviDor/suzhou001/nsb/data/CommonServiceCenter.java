/*
 * Builds query URLs for a nearby point-of-interest service and passes each one through
 * NsbYLPrivateEncode.encode_for_common. The lookup parses the XML reply into PoiBean objects, and
 * the submit call counts an HTTP 200 as success. The GeoPoint overload only unpacks microdegree
 * coordinates into the int overload, and no state is kept between calls.
 */
package com.garviDor.suzhou001.nsb.data;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.hualong.framework.encode.YLBase64;
import com.hualong.framework.net.HttpKit;
import com.garviDor.suzhou001.nsb.bean.PoiBean;
import com.garviDor.suzhou001.nsb.utils.NsbYLPrivateEncode;
import com.garviDor.suzhou001.nsb.xml.XmlParse;
import com.garviDor.suzhou001.nsb.xml.XmlParseException;

import java.util.List;

import org.apache.http.HttpResponse;

public class CommonServiceCenter {

	public static final String TAG = CommonServiceCenter.class
			.getSimpleName();

	// 查询周边信息列表(标注信息)
	public static List<PoiBean> getNearbyPOIList(int lat1E6, int lon1E6)
			throws XmlParseException {
		// The format puts longitude first, so the next line passes lon1E6 before lat1E6, the
		// reverse of the parameter order.
		String method = "getNearbyPOIList?longitude=%d&latitude=%d&type=1";
		String getUrl = String.format(method, lon1E6, lat1E6);
		String getUrlNew = NsbYLPrivateEncode.encode_for_common(getUrl);
		return XmlParse.parsePoiByUrl(getUrlNew);
	}

	// 查询周边信息列表(标注信息)
	public static List<PoiBean> getNearbyPOIList(GeoPoint point)
			throws XmlParseException {
		return getNearbyPOIList(point.getLatitudeE6(),
				point.getLongitudeE6());
	}

	// 提交包含地理信息的POI标注信息
	public static boolean submitPOI(int lat1E6, int lon1E6, String msg) {
		// A null or empty message skips the request and returns false; otherwise only a non-null
		// response with status 200 counts as success.
		boolean result = false;
		if (!TextUtils.isEmpty(msg)) {
			String method = "submitUserGeneratedPOI?longitude=%d&latitude=%d&type=1&content=%s";
			// The trimmed text is YLBase64-encoded before it is placed in the content parameter,
			// so the raw message is not inserted into the URL.
			String base64 = YLBase64.encode(msg.trim());
			String getUrl = String.format(method, lon1E6, lat1E6, base64);
			String getUrlNew = NsbYLPrivateEncode.encode_for_common(getUrl);
			HttpResponse response = HttpKit.get(getUrlNew);
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				result = true;
			}
		}
		return result;
	}
}
