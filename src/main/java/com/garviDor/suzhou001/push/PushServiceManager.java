/*
 * Starts and stops PushService depending on the "settings_push" preference. Stopping the service
 * runs its onDestroy, which cancels the pending restart alarm.
 */
package com.garviDor.suzhou001.push;

import android.content.Context;
import android.content.Intent;

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.log.Logger;

public class PushServiceManager {
	private static final String TAG = PushServiceManager.class.getSimpleName();

	/**
	 * 开始推送服务
	 * 
	 * @param context
	 */
	public static void startPushService(Context context) {
		try {
			// 判断是否需要自动启动
			boolean auto_runflag = PreferenceKit.getBoolean(context,
					"settings_push", true);
			Logger.d("BootReceiver", "PushService switch: " + auto_runflag);
			// The setting defaults to true, so the service starts unless it was turned off.
			if (auto_runflag) {
				Logger.d(TAG, "--------startPushService-------");
				// Writes the value back so the default is stored as an explicit setting.
				PreferenceKit.putBoolean(context, "settings_push", true);
				Intent newIntent = new Intent(context, PushService.class);
				context.startService(newIntent);
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * 停止推送服务
	 * 
	 * @param context
	 */
	public static void stopPushService(Context context) {
		try {
			Logger.d(TAG, "--------stopPushService-------");
			Intent newIntent = new Intent(context, PushService.class);
			context.stopService(newIntent);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}
}
