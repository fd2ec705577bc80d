package com.garviDor.suzhou001.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.garviDor.suzhou001.R;

/**
 * The day/night theme, kept as a boolean in the default preferences, and the tabs last checked on
 * the main and live-news screens (for this run only).
 */
public class PreferenceHelper {

	private static final String KEY_NIGHT_MODE = "night_mode";

	public static int mainLeftCheck = -1;
	public static int mainRightCheck = -1;
	public static int liveNewsCheck = 0;

	public static int getTheme(Context context) {
		boolean night = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_NIGHT_MODE, false);
		return night ? R.style.night_style : R.style.day_style;
	}

	public static void setTheme(Context context, int theme) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(KEY_NIGHT_MODE, theme == R.style.night_style).commit();
	}
}
