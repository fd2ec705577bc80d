// Stand-in for the hualong framework's AsyncHttpKit: a GET through HttpKit on a worker thread; the
// loopj handler (may be null) gets onSuccess(body) or onFailure on the main looper.
package com.hualong.framework.net;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpKit {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public static void get(final String url, final AsyncHttpResponseHandler handler) {
		POOL.execute(() -> {
			final String body = HttpKit.getStringResponse(url);
			if (handler == null) {
				return;
			}
			new Handler(Looper.getMainLooper()).post(() -> {
				if (body != null) {
					handler.onSuccess(body);
				} else {
					handler.onFailure(new IOException("GET failed: " + url), null);
				}
			});
		});
	}
}
