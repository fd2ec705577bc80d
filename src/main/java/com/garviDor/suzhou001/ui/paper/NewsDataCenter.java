/*
 * Holds process-wide static caches for news pages, article lists and the last update time of each
 * news type, plus helpers that compare that time with the date stored in preferences. getNewsDate
 * serves a cached Date or downloads the type's last-update file, parses it and caches it. hasNew
 * reads only that cache, so it reports false until a fetch has succeeded. updateNewsDate keeps the
 * newest date seen per type. The maps are synchronized wrappers, so single get and put calls are
 * atomic whatever thread makes them.
 */
package com.garviDor.suzhou001.ui.paper;

import android.content.Context;
import android.os.AsyncTask;

import com.hualong.framework.kit.DateKit;
import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.net.AsyncHttpKit;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsPage;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class NewsDataCenter {
	private static final String TAG = NewsDataCenter.class.getSimpleName();
	
	private static Map<String, Date> dateMap = Collections.synchronizedMap(new HashMap<String, Date>());
	/**
	 * LinkedHashMap keeps keys in insertion order for any iteration over the map.
	 */
	private static Map<String, List<NewsPage>> pageMap = Collections.synchronizedMap(new LinkedHashMap<String, List<NewsPage>>());
	private static Map<String, List<NewsArticle>> artMap = Collections.synchronizedMap(new LinkedHashMap<String, List<NewsArticle>>());
	
	public static List<NewsPage> getPages(String type) {
		return pageMap.get(type);
	}
	
	public static void putPages(String type, List<NewsPage> pageList) {
		pageMap.put(type, pageList);
	}
	
	public static List<NewsArticle> getArticles(String pid) {
		return artMap.get(pid);
	}
	
	public static void putArticles(String pid, List<NewsArticle> artList) {
		artMap.put(pid, artList);
	}
	
	public static void getNewsDate(final String type, final OnDataReceivedListener<Date> dataListener) {
		// A cached date is delivered synchronously. Otherwise it is fetched, and the fetched date
		// goes to the listener and is stored in dateMap.
		if (dateMap.containsKey(type)) {
			Date date = dateMap.get(type);
			if (dataListener != null) {
				dataListener.onDataReceived(date);
			}
		} else {
			// The path is type + "/LAST_UPDATE_TIME.TXT", passed through YLPrivateEncode before
			// the request.
			String url = YLPrivateEncode.encode(new StringBuilder().append(type)
					.append("/").append("LAST_UPDATE_TIME.TXT").toString());
			AsyncHttpKit.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					// 将字符串转换成Date类型
					Date date = DateKit.parse(content, "yyyyMMddHHmmss");   // "20140908152354"
					// An unparseable body is not cached, so the next call fetches again, yet the
					// listener still receives the null date. The listener is called only from
					// onSuccess.
					if (date != null) {
						dateMap.put(type, date);
					}
					if (dataListener != null) {
						dataListener.onDataReceived(date);
					}
				}
			});
		}
	}
	
	public static void getNewsDateString(String type, final OnDataReceivedListener<String> dataListener) {
		getNewsDate(type, new OnDataReceivedListener<Date>() {
			@Override
			public void onDataReceived(Date data) {
				String date = DateKit.format(data, "yyyyMMdd");
				if (dataListener != null) {
					dataListener.onDataReceived(date);	
				}
			}
		});
	}
	
	
	public static void updateNewsDate(Context mContext, String type, String date) {
		String current_max_date = PreferenceKit.getString(mContext, type);
		// Equal-length "yyyyMMdd" strings compare in date order, so the stored value only moves
		// forward; e.g. stored "20140907" is replaced by "20140908", and an older date is ignored.
		if (current_max_date == null ||
				current_max_date.compareTo(date) < 0) {
			PreferenceKit.putString(mContext, type, date);
		}
	}
	
	public static boolean hasNew(Context mContext, String type) {
		boolean hasNew = false;
		String current_max_date = PreferenceKit.getString(mContext, type);
		Date remote_max_date = dateMap.get(type);
		
		if (remote_max_date != null) {
			String remote_max_dates = DateKit.format(remote_max_date, "yyyyMMdd");
			// Same ordering: remote "20140908" against stored "20140907" gives true, while an
			// equal or older date gives false; with nothing stored, any fetched date counts as
			// new.
			if (current_max_date == null || remote_max_dates.compareTo(current_max_date) > 0) {
				hasNew = true;
			}
		}
		return hasNew;
	}
	
	public static MyObserver observer = new MyObserver();
	
	public static class MyObserver extends Observable {
		public void action() {
			 // Observable.notifyObservers does nothing unless the changed flag is set first, so
			 // setChanged must come before it.
			 super.setChanged();
			 notifyObservers();
		}
	}
	
	public interface OnDataReceivedListener<T> {
		public void onDataReceived(T data);
	}
	
	public static class NewsDateTask extends AsyncTask<Void, Void, Map<String, Date>> {

		@Override
		protected Map<String, Date> doInBackground(Void... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Map<String, Date> result) {
			super.onPostExecute(result);
			// Entries in result overwrite cached dates for the same type.
			if (result != null && dateMap != null) {
				dateMap.putAll(result);
			}
		}
	}
}
