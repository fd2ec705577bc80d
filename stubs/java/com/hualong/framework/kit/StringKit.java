// Stand-in for the hualong framework's StringKit: small null-safe string helpers.
package com.hualong.framework.kit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StringKit {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static String trim(String s) {
		return s == null ? null : s.trim();
	}

	/** Trims both ends, full-width spaces included. */
	public static String trimLR(String s) {
		return s == null ? null : s.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
	}

	/** Removes HTML tags. */
	public static String trimHtml(String s) {
		return s == null ? null : s.replaceAll("<[^>]*>", "");
	}

	public static String stream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	public static InputStream string2Stream(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}
}
