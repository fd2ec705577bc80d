/*
 * Fetches newspaper update markers as plain text from the server, either as one combined JSON list
 * for all papers or as separate files under a newsType directory. Times use the 14-digit
 * yyyyMMddHHmmss pattern and are parsed with DateKit. The methods are static and independent of
 * each other.
 */
package com.garviDor.suzhou001.nsb.data;

import com.hualong.framework.kit.DateKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.net.HttpKit;
import com.garviDor.suzhou001.nsb.utils.NsbYLPrivateEncode;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsServiceCenter {
	private static final String TAG = NewsServiceCenter.class.getSimpleName();

	public static Map<String, Date> getAllLatestTime() throws JSONException {
		String url = "NEWSPAPER_LAST_UPDATE_ALL.TXT";
		url = NsbYLPrivateEncode.encode(url);
		String dateStr = HttpKit.getStringResponse(url);
		// An empty or missing response gives an empty map rather than null. Each array element is
		// read for its paper and date keys, where optString returns an empty string for a missing
		// key. If a paper name repeats, the later date replaces the earlier one.
		Map<String, Date> dateMap = new HashMap<String, Date>();
		if (StringKit.isNotEmpty(dateStr)) {
			dateStr = StringKit.trim(dateStr);
			JSONArray array = new JSONArray(dateStr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String paper = obj.optString("paper");
				Date date = DateKit
						.parse(obj.optString("date"), "yyyyMMddHHmmss");
				dateMap.put(paper, date);
			}
		}
		return dateMap;
	}

	public static Date getLatestTime(String newsType) {
		String url = newsType + "/" + "LAST_UPDATE_TIME.TXT";
		// The separate per-paper files are encoded with YLPrivateEncode, while the combined list
		// uses NsbYLPrivateEncode. With newsType rb, the path is rb/LAST_UPDATE_TIME.TXT.
		url = YLPrivateEncode.encode(url);
		String dateStr = HttpKit.getStringResponse(url);
		dateStr = StringKit.trim(dateStr);
		return DateKit.parse(dateStr, "yyyyMMddHHmmss");
	}

	public static String getLatestDate(String newsType) {
		String url = newsType + "/" + "UPDATE.TXT";
		url = YLPrivateEncode.encode(url);
		// Returns the trimmed text of UPDATE.TXT unchanged, without parsing it as a date.
		String date = HttpKit.getStringResponse(url);
		date = StringKit.trim(date);
		return date;
	}
}
