// Stand-in for the hualong framework's YLBase64: plain Base64 (no line breaks) of a string's UTF-8 bytes.
package com.hualong.framework.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class YLBase64 {
	public static String encode(String s) {
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
