package com.garviDor.suzhou001.nsb.utils;

import com.garviDor.suzhou001.utils.YLPrivateEncode;

/**
 * URL signer for the nsb services; the same servers and encoding as YLPrivateEncode.
 */
public class NsbYLPrivateEncode {

	public static String encode(String url) {
		return YLPrivateEncode.encode(url);
	}

	/** Uses the common server (SERVER_BASE_URL_COMMON). */
	public static String encode_for_common(String url) {
		return YLPrivateEncode.encode_for_ad(url);
	}

	public static String encode_for_relay(String url) {
		return YLPrivateEncode.encode_for_relay(url);
	}
}
