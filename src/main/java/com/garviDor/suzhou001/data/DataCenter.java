/*
 * Static registry of news categories, keyed by short codes, each built with a title from string
 * resources. init fills the map and then checks each category on the app thread pool: it fetches
 * the newest date from NewsServiceCenter, stores it in preferences under key + "server", and
 * compares it with the locally stored date under the plain key to set UPDATE, NORMAL or DISABLE.
 * When the pass ends, a Handler posts back and the shared observer notifies listeners.
 * updateStatus later records a date the user has seen and recomputes one category's status from
 * the same two preference entries.
 */
package com.garviDor.suzhou001.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Category;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Set;

public class DataCenter{
	private static final String TAG = "DataCenter";
	private static HashMap<String, Category> categoryMap = new HashMap<String, Category>();
	
	/**
	 * Listeners registered here are notified after each remote check and by updateStatus when a
	 * status changes.
	 */
	public static MyObserver observer = new MyObserver();
	
	public static class MyObserver extends Observable {
		public void action() {
			// setChanged is required because Observable.notifyObservers does nothing unless the
			// changed flag is set. notifyObservers clears the flag again.
			MyObserver.super.setChanged();
			MyObserver.super.notifyObservers();
		}
	}

	/**
	 * A missing key causes a full rebuild. A key that is still unknown after the rebuild returns
	 * null.
	 */
	public static Category getCategory(String key){
		if (!categoryMap.containsKey(key)) {
			initType();
		}
		Category category = categoryMap.get(key);
		return category;
	}
	
	public static void init() {
		initType();
		initRemote();
	}
	
	/**
	 * Each call replaces all 16 entries with new Category objects, so any status set on the old
	 * objects is lost.
	 */
	private static void initType() {
		addCategory("szrb", R.string.title_epaper_sz);
		addCategory("cssb", R.string.title_epaper_cs);
		addCategory("gswb", R.string.title_epaper_gs);
		addCategory("sr", R.string.title_epaper_sr);
		addCategory("csz8d", R.string.title_epaper_dtb);
		addCategory("zjg", R.string.title_epaper_qx_zjgs);
		addCategory("csxw", R.string.title_epaper_qx_css);
		addCategory("tcrb", R.string.title_epaper_qx_tcs);
		addCategory("ksdb", R.string.title_epaper_qx_kss);
		addCategory("wjrb", R.string.title_epaper_qx_wjs);
		addCategory("wzq", R.string.title_epaper_qx_wzq);
		addCategory("jrxc", R.string.title_epaper_qx_xcq);
		addCategory("jyq", R.string.title_epaper_qx_gyyq);
		addCategory("szgx", R.string.title_epaper_qx_gxq);
		addCategory("gsyd", R.string.title_epaper_qx_gsq);
		addCategory("topic", R.string.title_topic);
	}

	private static void addCategory(String key, int stringId) {
		// Titles come from the application context, so MyApplication must already exist.
		Context context = MyApplication.getInstance();
		categoryMap.put(key, new Category(key, context.getString(stringId)));
	}
	private static void initRemote() {
		// new Handler() binds to the Looper of the thread that calls initRemote, so init must run
		// on a thread with a Looper. The observer callback then runs on that thread, not on the
		// pool thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				observer.action();
			}
		};
		MyApplication.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Set<String> key_set = categoryMap.keySet();
				Iterator<String> iterator = key_set.iterator();
				Category target = null;
				Category.Status status = Category.Status.NORMAL;
				while (iterator.hasNext()) {
					String key = iterator.next();
					// The status is reset for each key so a result never carries over from the
					// previous category.
					status = Category.Status.NORMAL;
					try {
						if (!MyApplication.getInstance().isNetworkAvailable()) {
							target.setStatus(status);;
							continue;
						}
						// Categories are fetched one after another, each with its own network
						// call.
						String newDate = NewsServiceCenter.getNewDate(key);
						target = categoryMap.get(key);
						if (newDate != null) {
							target.setDateRemote(newDate);
							String URL_SERVER_KEY = key + "server";
							// The server date is saved so updateStatus can compare against it
							// later without a network call.
							PreferenceKit.putString(MyApplication.getInstance(), URL_SERVER_KEY,
									newDate);
							String local = PreferenceKit.getString(MyApplication.getInstance(), key);
							// Dates are compared as strings in character order. A missing local
							// value also counts as an update.
							if (local == null || local.compareTo(newDate) < 0) {
								status = Category.Status.UPDATE;
							} else {
								status = Category.Status.NORMAL;
							}
						} else {
							// A null date from the server marks the category DISABLE.
							status = Category.Status.DISABLE;
						}
						target.setStatus(status);
					} catch (Exception e) {
						// On any exception the key is skipped, and its Category keeps whatever
						// status it had before.
						continue;
					}
				}
				// Sent once after every key is processed. The handler ignores the message's what
				// value.
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * The local date only moves forward. For example, with local "A" and date "B", local becomes
	 * "B"; a server value "C" then gives UPDATE, while a server value of "B" gives NORMAL.
	 */
	public static void updateStatus(String type, String date, boolean notify) {
		Logger.d(TAG, "-----------------------updateStatus------------------------");
		String local = PreferenceKit.getString(MyApplication.getInstance(), type);
		if (local == null || local.compareTo(date) < 0) {
			PreferenceKit.putString(MyApplication.getInstance(), type, date);
			local = date;
		}

		Category.Status status = Category.Status.NORMAL;
		String remote_key = type + "server";
		String remote = PreferenceKit.getString(MyApplication.getInstance(), remote_key);
		if (remote != null && remote.compareTo(local) > 0) {
			status = Category.Status.UPDATE;
		}
		// If the map holds no such category, the preferences are still updated but no status
		// changes and nothing is notified.
		Category category = categoryMap.get(type);
		if (category != null) {
			Category.Status status_before = category.getStatus();
			// Listeners are notified only when the status actually changes and notify is true.
			if (status_before != status) {
				category.setStatus(status);
				if (notify) {
					observer.action();
				}
			}	
		}

	}
}
