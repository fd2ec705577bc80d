// Stand-in for the hualong framework's ResponseHelper: the body bytes of a 200 response, else null.
package com.hualong.framework.net;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class ResponseHelper {
	public static byte[] parseBytes(HttpResponse response) throws IOException {
		if (response == null || response.getStatusLine().getStatusCode() != 200) {
			return null;
		}
		return EntityUtils.toByteArray(response.getEntity());
	}
}
