/*
 * Bitmap helpers that turn any Drawable into a Bitmap, decode a stream at reduced resolution, and
 * scale a bitmap by the screen density or by given factors. The two density overloads differ only
 * in where they read the density from.
 */
package com.garviDor.suzhou001.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garviDor.suzhou001.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

	/**
	 * A BitmapDrawable's own bitmap is returned as is; any other drawable is drawn at its
	 * intrinsic size onto a new ARGB_8888 bitmap.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Decodes the stream with the largest power-of-two sample size that keeps the image at least
	 * width x height. Returns null if the stream cannot be read or decoded.
	 */
	public static Bitmap loadBitmapResized(InputStream is, int width, int height) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			// The whole stream is buffered because it is decoded twice: first for bounds only,
			// then for pixels.
			byte[] data = out.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			opts.inSampleSize = 1;
			// The sample size doubles while the next step still meets both bounds. For example,
			// for a 1000x800 image and a 200x200 target, 500x400 and 250x200 pass and 125x100
			// fails, so inSampleSize ends at 4.
			while (opts.outWidth / (opts.inSampleSize * 2) >= width
					&& opts.outHeight / (opts.inSampleSize * 2) >= height) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (IOException e) {
			return null;
		}
	}

	/** Scales a server image (sized in dp) to the screen density. */
	public static Bitmap zoomBitmap(Bitmap bitmap) {
		float density = MyApplication.getDisplayMetrics().density;
		return zoomBitmap(bitmap, density, density);
	}

	public static Bitmap zoomBitmap(Context context, Bitmap bitmap) {
		float density = context.getResources().getDisplayMetrics().density;
		return zoomBitmap(bitmap, density, density);
	}

	/**
	 * Draws through the scale matrix with filtering on; for example, a factor of 1.5 turns 100x60
	 * into 150x90.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, float sx, float sy) {
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
