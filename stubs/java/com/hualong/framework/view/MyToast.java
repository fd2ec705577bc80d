// Stand-in for the hualong framework's MyToast: short Toasts, by default on the application context
// kept by Config; shown on the main thread.
package com.hualong.framework.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hualong.framework.Config;

public class MyToast {
	public static void show(String text) {
		show(Config.getContext(), text);
	}

	public static void show(int resId) {
		show(Config.getContext(), resId);
	}

	public static void show(Context c, int resId) {
		show(c, c.getString(resId));
	}

	public static void show(final Context c, final String text) {
		Runnable r = () -> Toast.makeText(c.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
