/*
 * Polls a server for push messages and posts system notifications for them. onStartCommand runs
 * checkPush, which skips the request if the last one was under five minutes ago or there is no
 * network; otherwise it stores the new time, runs excuteSinglePush on the app thread pool and sets
 * a wake-up alarm that restarts this service 15 minutes later. excuteSinglePush keeps the highest
 * notified message id in preferences and asks only for newer ones. excuteMutiPush instead
 * remembers up to ten seen ids as a ";"-joined string. onDestroy cancels the pending alarm.
 */
package com.garviDor.suzhou001.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.bean.PushMessage;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PushService extends Service {
	private static final String TAG = "PushService";

	/**
	 * Minimum gap between two server requests, in milliseconds.
	 */
	private static final long MIN_UPDATE_TIME = 5 * 60 * 1000; // 5 min
	/**
	 * Most ids kept in the stored id list by putStringSetPush.
	 */
	private static final int MAX_SAVE_ID_SUM = 10;

	public static final String PREFERENCE_LAST_REFRESH_TIME = "last_refresh_time";
	public static final String PREFERENCE_MAX_PUSHID = "max_push_id";
	public static final String PREFERENCE_MAX_PUSHID_LIST = "max_push_id_list";

	/**
	 * Static so onDestroy can cancel the alarm set by an earlier checkPush call.
	 */
	private static AlarmManager alarm = null;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d(TAG, "=======================StartService=============================");
		checkPush();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (alarm != null) {
			Intent intent = new Intent(this, PushService.class);
			// Built from the same service intent and request code 0 as in checkPush, so it matches
			// and cancels that alarm.
			PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
			alarm.cancel(pintent);
		}
	}

	private void checkPush() {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
		long lastTime = preference.getLong(PREFERENCE_LAST_REFRESH_TIME, 0);
		long nowTime = Calendar.getInstance().getTimeInMillis();
		long diff = nowTime - lastTime;
		// E.g. last refresh at T and a restart at T plus 3 minutes gives 180000 ms, below 300000,
		// so nothing is fetched and no new alarm is set here.
		if (diff < MIN_UPDATE_TIME) {
			Logger.d(TAG, "Out of limit for request push service.");
		} else {
			boolean ok = MyApplication.getInstance().isNetworkAvailable();
			if (ok) {
				// The time is stored before the fetch runs, so a failed fetch still counts toward
				// the five-minute limit.
				preference.edit().putLong(PREFERENCE_LAST_REFRESH_TIME, nowTime).commit();

				// Execute push check.
				MyApplication.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						excuteSinglePush();
					}
				});

				// Start alarm.
				long now = System.currentTimeMillis();
				// Alarm delay of 15 minutes in milliseconds (900000).
				long unit = 1000 * 60 * 15;

				Intent intent = new Intent(this, PushService.class);
				PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
				alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				alarm.set(AlarmManager.RTC_WAKEUP, now + unit, pintent);
			}
		}
	}

	public void showAlarm(PushMessage message) {
		if (message != null) {
			String alert = message.getAlert();
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					.setSmallIcon(com.garviDor.suzhou001.R.drawable.ic_launcher)
					.setTicker(alert)
					.setContentTitle(getString(com.garviDor.suzhou001.R.string.app_name))
					.setContentText(alert)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setAutoCancel(true);

			// Uses the message id as the notification id, so a repeated id replaces its earlier
			// notification instead of adding one; a non-numeric id throws NumberFormatException.
			int index = Integer.parseInt(message.getId());

			Intent intent = new Intent();
            if(StringKit.isNotEmpty(message.getPath())) {
			    intent.setClass(this, PushListActivity.class);
				intent.putExtra("push_message",message);
            }
            // The type differs per message id, so with request code 0 each message still gets its
            // own PendingIntent instead of reusing another message's extras.
            intent.setType(message.getId());
			PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
			builder.setContentIntent(pi);
			
			NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(index, builder.build());
		}
	}
	
	/**
	 * 单个Push方式。
	 */
	public void excuteSinglePush() {
		try {
			SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
			int oldId = preference.getInt(PREFERENCE_MAX_PUSHID, 0);

			// Asks the server only for messages with ids above the stored maximum.
			List<PushMessage> messageList = PushServiceCenter.getPushContent(oldId);
			if (messageList != null && messageList.size() != 0) {
				// Alarm
				int max = 0;
				for (int i = 0; i < messageList.size(); ++i) {
					PushMessage message = messageList.get(i);
					int alarmId = Integer.parseInt(message.getId());
					Logger.i(TAG, "-------Alarm Notification!------(Old: " + oldId + ")(Current: " + alarmId + ")");
					// E.g. stored id 40 and returned ids 41, 43 and 39 notify 41 and 43, then 43
					// is saved.
					if (alarmId > oldId) {
						if (alarmId > max) max = alarmId;
						showAlarm(message);
					}
				}
				
				// Save max
				if (max > oldId) {
					preference.edit().putInt(PREFERENCE_MAX_PUSHID, max).commit();
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * 多个Push方式。
	 */
	public void excuteMutiPush() {
		try {
			SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
			List<PushMessage> messageList = PushServiceCenter.getPushContent(0);
			if (messageList != null && messageList.size() != 0) {
				// Alarm
				Set<Integer> set = getStringSetPush(preference);
				if (set == null) set = new TreeSet<Integer>();
				for (int i = 0; i < messageList.size(); ++i) {
					PushMessage message = messageList.get(i);
					int pushId = Integer.parseInt(message.getId());
					Logger.i(TAG, "-------Alarm Notification!------" + pushId);
					// Ids already in the stored set are not notified again.
					if (!set.contains(pushId)) {
						showAlarm(message);
						set.add(pushId);
					}
				}
				
				// Save max id list.
				putStringSetPush(preference, set);
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}
	
	public Set<Integer> getStringSetPush(SharedPreferences preference) {
		Set<Integer> set = null;
		if (preference != null) {
			// Ids are stored as one ";"-separated string; each part must parse as an int or
			// parseInt throws.
			String ids = preference.getString(PREFERENCE_MAX_PUSHID_LIST, null);
			if (ids != null) {
				set = new TreeSet<Integer>();
				String[] idArray = ids.split(";");
				for (int i = 0; i < idArray.length; ++i) {
					set.add(Integer.parseInt(idArray[i]));
				}
			}
		}
		
		return set;
	}
	
	public void putStringSetPush(SharedPreferences preference, Set<Integer> set) {
		if (preference != null && set != null) {
			// Orders ids from highest to lowest so the loop below keeps the largest ones.
			Set<Integer> tempSet = new TreeSet<Integer>(new Comparator<Integer>() {
				@Override
				public int compare(Integer o1, Integer o2) {
					int ret = 0;
					if (o1 > o2) {
						ret = -1;
					} else if (o1 < o2) {
						ret = 1;
					}
					
					return ret;
				}
			});
			
			tempSet.addAll(set);
			StringBuilder ids = new StringBuilder();
			int index = 0;
			for (int id : tempSet) {
				ids.append(id);
				++index;
				// Stops after ten ids or after the last one, so no trailing ";" is written, e.g.
				// {5, 9, 2} is stored as "9;5;2".
				if (index >= MAX_SAVE_ID_SUM || index == tempSet.size()) {
					break;
				} else {
					ids.append(";");
				}
			}
			
			preference.edit().putString(PREFERENCE_MAX_PUSHID_LIST, ids.toString()).commit();
		}
	}
	
}
