/*
 * Application subclass that publishes itself as a static singleton when the process starts and
 * passes itself to Config.init, then serves process-wide helpers: a network check, display
 * metrics, the app version, a device id, one shared pool of worker threads and a last known
 * location. The location and the pool are held in static fields. The static helpers go through
 * instance, so they work only after onCreate has run; before that they throw NullPointerException.
 */
package com.garviDor.suzhou001;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.hualong.framework.Config;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {

	private static MyApplication instance;

	/**
	 * Created once when the class loads and shared by every caller; at most four tasks run at a
	 * time and further tasks wait in the queue.
	 */
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(4);

	/**
	 * Plain static field with no synchronisation; it stays null until setMyLocation is first
	 * called.
	 */
	private static GeoPoint myLocation;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before Config.init, so getInstance already returns this object while init runs.
		instance = this;
		Config.init(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as unavailable
		// here.
		return info != null && info.isConnected();
	}

	public static boolean checkNetwork() {
		return instance.isNetworkAvailable();
	}

	public static DisplayMetrics getDisplayMetrics() {
		return instance.getResources().getDisplayMetrics();
	}

	public static ExecutorService getThreadPool() {
		return threadPool;
	}

	public static GeoPoint getMyLocation() {
		return myLocation;
	}

	public static void setMyLocation(GeoPoint location) {
		myLocation = location;
	}

	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup yields an empty string, so callers never receive null.
			return "";
		}
	}

	/** ANDROID_ID, or a random id kept in the default preferences when the device has none. */
	public String getUDID() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			id = sp.getString("udid", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				// commit writes synchronously, so every later call reads this same id back instead
				// of generating a new one.
				sp.edit().putString("udid", id).commit();
			}
		}
		return id;
	}
}
