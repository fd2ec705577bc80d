/*
 * Keeps an access token and its expiry in a private preferences file, and mirrors a logged-in flag
 * in the default preferences. save writes both. getAccessTakon reads the token and, once the
 * expiry has passed, clears both stores. hasAccess requires a live token and a future expiry.
 * clear wipes the private file and resets the flag. The expiry is compared with the current
 * wall-clock milliseconds, so it acts as an absolute time.
 */
package com.garviDor.suzhou001.utils;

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
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag is committed separately and first, so the returned value reports only the token
        // commit.
        prefs.edit().putBoolean(LOGGED_IN, true).commit();

        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(ACCESS_TOKEN, session.getToken());
        // getAccessTakon compares this value directly with the current epoch time, so it must be
        // an absolute timestamp, not a duration.
        editor.putLong(EXPIRES_IN, session.getExpiresIn()); // 毫秒
        return editor.commit();
    }

    public static String getAccessTakon(Context context) {
        String token = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(ACCESS_TOKEN, null);
        if (token != null) {
            long expires = getExpirseIn(context);
            long now = Calendar.getInstance().getTimeInMillis();
            if (expires < now) {
                clear(context);
                token = null;
            }
        }
        return token;
    }

    public static long getExpirseIn(Context context) {
        // Returns -1 when nothing is saved, which is always below now.
        long expiresIn = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getLong(EXPIRES_IN, -1);
        return expiresIn;
    }

    public static boolean hasAccess(Context context) {
        boolean value = false;
        long expires = getExpirseIn(context);
        long now = Calendar.getInstance().getTimeInMillis();
        // getAccessTakon may itself clear an expired token. An expiry exactly equal to now passes
        // getAccessTakon but fails the strict greater-than check here.
        if (getAccessTakon(context) != null && expires > now) {
            value = true;
        }
        return value;
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(LOGGED_IN, false).commit();
    }
}
