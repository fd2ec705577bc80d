package com.garviDor;

import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Replaces the native encoder with a plain, reversible form: the request path and query are kept
 * and the device id and info are added as query parameters.
 */
public class JniEncode {

	public static String getEncodeUrl(String url, String deviceId, String deviceInfo) {
		return url + (url.contains("?") ? "&" : "?") + "udid=" + URLEncoder.encode(deviceId, StandardCharsets.UTF_8)
				+ "&info=" + URLEncoder.encode(deviceInfo, StandardCharsets.UTF_8);
	}

	/** Value of the X-FB-User header: Base64 of "userId:udid". */
	public static String getEncodePassword(String userId, String udid) {
		return Base64.encodeToString((userId + ":" + udid).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
