/*
 * Builds request URLs for three server bases by putting a base URL in front of the string returned
 * by the native JniEncode.getEncodeUrl. That call receives the raw URL, the device id and a
 * device-info line with the OS release, app version and stored location. The public methods differ
 * only in the base they choose. encode and encode_for_relay are synchronized on the class. The
 * weather and ad variants are not, but all of them go through the class-synchronized
 * getEncodeUrlCommon.
 */
package com.garviDor.suzhou001.utils;

import android.content.Context;
import android.os.Build;

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.log.Logger;
import com.garviDor.JniEncode;
import com.garviDor.suzhou001.MyApplication;

public class YLPrivateEncode {
    
    public final static String SERVER_BASE_URL = "http://api-server.example:18002/";

    public final static String SERVER_BASE_URL_COMMON = "http://api-server.example:18999/";

    public final static String SERVER_URL_RELAY = "http://api-server.example:18502/";

    public static String encode_for_weather(String url) {
        String encode_url = getEncodeUrlCommon(url, SERVER_BASE_URL_COMMON);
        return encode_url;
    }

    public static String encode_for_ad(String url) {
        String encode_url = getEncodeUrlCommon(url, SERVER_BASE_URL_COMMON);
        return encode_url;
    }

    public static synchronized String encode(String url) {
        String encode_url = getEncodeUrlCommon(url, SERVER_BASE_URL);
        return encode_url;
    }
    
    public static synchronized String encode_for_relay(String url) {
        String encode_url = getEncodeUrlCommon(url, SERVER_URL_RELAY);
        return encode_url;
    }

    /**
     * Latitude and longitude are read from preferences as strings, with "0" as the default. They
     * are scaled by 1E6 and truncated to int, so "31.5" becomes 31500000. A stored value that is
     * not numeric makes parseDouble throw.
     */
    private static synchronized String getEncodeUrlCommon(String url, String BaseUrl) {
        Logger.i("JniEncode", "URL: " + url);
        
        Context mContext = MyApplication.getInstance();
        String lats = PreferenceKit.getString(mContext, "loc_latitude", "0");
        String lons = PreferenceKit.getString(mContext, "loc_longitude", "0");
        
        Logger.i("JniEncode", String.format("Lat: %s, Lon: %s", lats, lons));
        
        double lat_d = Double.parseDouble(lats) * 1E6;
        double log_d = Double.parseDouble(lons) * 1E6;
        int lat = (int) lat_d;
        int lon = (int) log_d;
        String DEVICE_INFO = String.format("Model: Android; "
                + "Software Version: %s; "
                + "Client Version: garviDor%s; "
                + "Lat: %d; "
                + "Lon: %d",
                Build.VERSION.RELEASE,
                MyApplication.getInstance().getAppVersion(),
                lat,
                lon);
        String DEVICE_ID = MyApplication.getInstance().getUDID();
        
        Logger.i("JniEncode", "DEVICE_INFO: " + DEVICE_INFO);
        Logger.i("JniEncode", "DEVICE_ID: " + DEVICE_ID);
        
        // The returned string is appended directly to the base, so the base must end with "/", as
        // the three constants do.
        String encode_url = BaseUrl + JniEncode.getEncodeUrl(url, DEVICE_ID, DEVICE_INFO);
        Logger.i("JniEncode", "ENCODE URL: " + encode_url);
        
        return encode_url;
    }
}
