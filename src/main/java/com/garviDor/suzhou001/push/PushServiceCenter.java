/*
 * Fetches push data from the server: each static method builds a query string, passes it through
 * YLPrivateEncode.encode and parses the XML response with XmlParse. A parse failure is logged and
 * the method returns null, so callers must handle a null list.
 */
package com.garviDor.suzhou001.push;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.PushMessage;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParse;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.Collections;
import java.util.List;

public class PushServiceCenter {
	private static final String TAG = PushServiceCenter.class.getSimpleName();

	/**
	 * Catches any exception, not only parse errors, and sorts the result with PushMessage's own
	 * ordering before returning it.
	 */
	public static List<PushMessage> getPushContent(int max_id) {
		List<PushMessage> newsList = null;
		try {
			String url = "szGetAndroidPushMessage?moreThan="+max_id;
			url = YLPrivateEncode.encode(url);
			newsList = XmlParse.parsePushMessageByUrl(url);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
		if (newsList != null) {
			Collections.sort(newsList);
		}
		return newsList;
	}

	public static List<NewsArticle> getPushArticles(String path) {
		List<NewsArticle> list = null;
		String url = YLPrivateEncode.encode(path);
		try {
			list = XmlParse.parseLiveNewsByUrl(url);
		} catch (XmlParseException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Fetches ten articles per call, using lessthan as the paging value.
	 */
	public static List<NewsArticle> getAllPushArticles(int lessthan) {
		List<NewsArticle> list = null;
		String url = "szFeaturedPushedNews?number=10&lessThan="+lessthan;
		url = YLPrivateEncode.encode(url);
		try {
			list = XmlParse.parseLiveNewsByUrl(url);
		} catch (XmlParseException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
		return list;
	}
}
