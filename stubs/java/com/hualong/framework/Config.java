// Stand-in for the hualong framework's Config: keeps the application context (set by MyApplication)
// and names the app's cache folders.
package com.hualong.framework;

import android.content.Context;

import java.io.File;

public class Config {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/** Root cache folder; ends with a separator, as callers join file names straight on. */
	public static String getCacheRootFolder() {
		File dir = context.getExternalCacheDir();
		return (dir != null ? dir : context.getCacheDir()).getAbsolutePath() + File.separator;
	}

	/** Image cache folder, created on demand; ends with a separator. */
	public static String getCacheImagePath() {
		File dir = new File(getCacheRootFolder(), "images");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
