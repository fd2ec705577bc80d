// Stand-in for the hualong framework's ImageCache: loads images by key through a memory cache, a disk
// cache (the image cache folder, file named by the key's MD5) and a GET of the fetch URL on a worker
// thread; the callback gets a BitmapDrawable, or null, on the main thread: at once, inside load, when
// the picture is in memory and load is called on the main thread, otherwise later through a Handler.
package com.hualong.framework.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.hualong.framework.Config;
import com.hualong.framework.encode.MD5;
import com.hualong.framework.log.Logger;
import com.hualong.framework.net.HttpKit;
import com.hualong.framework.net.ResponseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {
	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

	public static void load(String url, ImageCallback callback) {
		load(url, url, callback);
	}

	public static void load(final String key, final String fetchUrl, final ImageCallback callback) {
		Bitmap cached = MEMORY.get(key);
		if (cached != null) {
			deliver(cached, key, callback);
			return;
		}
		POOL.execute(() -> {
			Bitmap bmp = null;
			try {
				File file = new File(Config.getCacheImagePath() + MD5.encode(key));
				if (!file.isFile()) {
					byte[] data = ResponseHelper.parseBytes(HttpKit.get(fetchUrl));
					if (data != null) {
						try (FileOutputStream out = new FileOutputStream(file)) {
							out.write(data);
						}
					}
				}
				bmp = BitmapFactory.decodeFile(file.getPath());
				if (bmp != null) {
					MEMORY.put(key, bmp);
				}
			} catch (Exception e) {
				Logger.e("ImageCache", key, e);
			}
			deliver(bmp, key, callback);
		});
	}

	private static void deliver(final Bitmap bmp, final String key, final ImageCallback callback) {
		Runnable call = () -> callback.imageLoaded(
				bmp == null ? null : new BitmapDrawable(Config.getContext().getResources(), bmp), key);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			call.run();
		} else {
			new Handler(Looper.getMainLooper()).post(call);
		}
	}
}
