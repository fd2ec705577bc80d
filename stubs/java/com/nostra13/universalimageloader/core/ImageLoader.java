// Stand-in for the app's modified Universal Image Loader ImageLoader: displayImage(url, encodedUrl, view[, listener])
// loads through the hualong ImageCache (url is the cache key, encodedUrl is fetched) and sets the result on the view.
package com.nostra13.universalimageloader.core;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.hualong.framework.cache.ImageCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

	private static final ImageLoader INSTANCE = new ImageLoader();

	/** The URL each view waits for; a view reused for another URL drops the older result. */
	private final Map<ImageView, String> mPending = new WeakHashMap<ImageView, String>();

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	public void displayImage(String url, String encodedUrl, ImageView imageView) {
		displayImage(url, encodedUrl, imageView, null);
	}

	public void displayImage(final String url, String encodedUrl, final ImageView imageView,
			final ImageLoadingListener listener) {
		mPending.put(imageView, url);
		if (listener != null) {
			listener.onLoadingStarted(url, imageView);
		}
		ImageCache.load(url, encodedUrl, new ImageCache.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (!url.equals(mPending.get(imageView))) {
					if (listener != null) {
						listener.onLoadingCancelled(url, imageView);
					}
					return;
				}
				mPending.remove(imageView);
				if (imageDrawable == null) {
					if (listener != null) {
						listener.onLoadingFailed(url, imageView, FailReason.UNKNOWN);
					}
					return;
				}
				imageView.setImageDrawable(imageDrawable);
				if (listener != null) {
					listener.onLoadingComplete(url, imageView, ((BitmapDrawable) imageDrawable).getBitmap());
				}
			}
		});
	}
}
