/*
 * Persists a token and its expiry in a private preferences file named by KEY, and keeps a
 * logged_in flag in the default preferences. getAccessTakon returns the token only while its
 * expiry has not passed. Once the expiry has passed, it calls clear, which wipes that file and
 * sets the flag to false.
 */
package com.garviDor.suzhou001.nsb.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weibo.net.Token;

import java.util.Calendar;

public class SessionStore {
    private static final String KEY = "weibo-session";

    private static final String LOGGED_IN = "logged_in";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String EXPIRES_IN = "EXPIRES_IN";

    public static boolean save(Token session, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag lives in the default preferences, a separate file from the token, so save and
        // clear each update both files.
        pref.edit().putBoolean(LOGGED_IN, true).commit();

        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
                .edit();
        editor.putString(ACCESS_TOKEN, session.getToken());
        // The expiry is later compared with current epoch milliseconds, so it must hold an
        // absolute time in milliseconds, not a duration.
        editor.putLong(EXPIRES_IN, session.getExpiresIn());
        return editor.commit();
    }

    public static String getAccessTakon(Context context) {
        SharedPreferences session = context.getSharedPreferences(KEY,
                Context.MODE_PRIVATE);
        String token = session.getString(ACCESS_TOKEN, null);

        if (token != null) {
            long expiresIn = getExpirseIn(context);
            long cur_time = Calendar.getInstance().getTimeInMillis();

            // A token stored without an expiry reads as -1 and is cleared at once. If the expiry
            // equals the current time, the token is kept.
            if (expiresIn < cur_time) {
                clear(context);
                token = null;
            }

        }
        return token;
    }

    public static long getExpirseIn(Context context) {
        SharedPreferences session = context.getSharedPreferences(KEY,
                Context.MODE_PRIVATE);
        long expiresIn = session.getLong(EXPIRES_IN, -1);

        return expiresIn;
    }

    public static boolean hasAccess(Context context) {
        boolean result = false;

        long expiresIn = getExpirseIn(context);
        long cur_time = Calendar.getInstance().getTimeInMillis();

        String access_token = getAccessTakon(context);
        // The expiry is read before getAccessTakon may clear it. This test needs it strictly later
        // than now, so an expiry equal to now yields false here even though the token survives.
        if (access_token != null && expiresIn > cur_time) {
            result = true;
        }
        return result;
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
                .edit();

        // This removes every key in the session file, not only the token and expiry.
        editor.clear();
        editor.commit();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean(LOGGED_IN, false).commit();
    }

}
