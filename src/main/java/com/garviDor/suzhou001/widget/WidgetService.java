/*
 * Keeps the widget cycling. Each start redraws every DeskTop widget with the next article, then
 * sets a one-shot alarm that starts this service again after intervalMillis. The widget therefore
 * advances about every ten seconds until the service is stopped.
 */
package com.garviDor.suzhou001.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.hualong.framework.log.Logger;

public class WidgetService extends Service{
	private final String TAG = getClass().getSimpleName();
	// 更新间隔
	private final int intervalMillis = 10000;
	/**
	 * Static, so onDestroy can reach the AlarmManager obtained in onStart.
	 */
	private static AlarmManager alarm = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.d(TAG, ".................[Service]onStart->WidgetService.................");
		super.onStart(intent, startId);
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		// With auto-refresh on, an empty or null list also starts WidgetUpdateService.
		RemoteViews views = DeskTop.getTimeView(this);
		int[] appids = manager.getAppWidgetIds(new ComponentName(this,
				DeskTop.class));
		manager.updateAppWidget(appids, views);
		long now = System.currentTimeMillis();
		Intent i = new Intent(this, WidgetService.class);
		PendingIntent pintent = PendingIntent.getService(this, 0, i, 0);
		alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		alarm.set(AlarmManager.RTC_WAKEUP, now + intervalMillis, pintent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (alarm != null) {
				Logger.i(TAG, "==============DELETE ALARM==============");
				Intent intent = new Intent(this, WidgetService.class);
				PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
				// Cancels by an equal PendingIntent: same component and request code 0, so it
				// matches the one set in onStart.
				alarm.cancel(pintent);
			}
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
	}

}
