// Stand-in for the hualong framework's HttpKit: blocking GET/PUT over HttpURLConnection, answered as
// httpcore response objects (status line, headers, the whole body as a ByteArrayEntity). Null on IO failure.
package com.hualong.framework.net;

import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpKit {
	private static final String TAG = "HttpKit";

	public static HttpResponse get(String url) {
		return request("GET", url, null, null);
	}

	public static HttpResponse put(String url, Header[] headers, HttpEntity entity) throws UnsupportedEncodingException {
		return request("PUT", url, headers, entity);
	}

	/** The UTF-8 body of a 200 answer, else null. */
	public static String getStringResponse(String url) {
		HttpResponse r = get(url);
		if (r == null || r.getStatusLine().getStatusCode() != 200) {
			return null;
		}
		try {
			return new String(readAll(r.getEntity().getContent()), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/** True when the answer is 200 and its trimmed body is "true" (any case) or "1". */
	public static boolean getBooleanResponse(String url) {
		String s = StringKit.trim(getStringResponse(url));
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	private static HttpResponse request(String method, String url, Header[] headers, HttpEntity entity) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(ascii(url)).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setRequestMethod(method);
			if (entity != null && entity.getContentType() != null) {
				c.setRequestProperty("Content-Type", entity.getContentType().getValue());
			}
			if (headers != null) {
				for (Header h : headers) {
					c.setRequestProperty(h.getName(), h.getValue());
				}
			}
			if (entity != null) {
				c.setDoOutput(true);
				try (OutputStream out = c.getOutputStream()) {
					entity.writeTo(out);
				}
			}
			int code = c.getResponseCode();
			BasicHttpResponse r = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, code, c.getResponseMessage()));
			for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
				if (e.getKey() != null) {
					for (String v : e.getValue()) {
						r.addHeader(e.getKey(), v);
					}
				}
			}
			InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			ByteArrayEntity body = new ByteArrayEntity(in == null ? new byte[0] : readAll(in));
			body.setContentType(c.getContentType());
			r.setEntity(body);
			c.disconnect();
			return r;
		} catch (IOException e) {
			Logger.e(TAG, method + " " + url + " failed", e);
			return null;
		}
	}

	/** Percent-encodes the UTF-8 bytes of non-ASCII characters, as Android's HttpURLConnection does. */
	private static String ascii(String url) {
		StringBuilder out = new StringBuilder();
		for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
			out.append(b < 0 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
		}
		return out.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
