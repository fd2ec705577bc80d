package com.garviDor.suzhou001.nsb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtil {

	private static final int DEFAULT_MAX_SIZE = 800;

	public static Bitmap loadBitmapResized(InputStream is, int width, int height) {
		return com.garviDor.suzhou001.utils.ImageUtil.loadBitmapResized(is, width, height);
	}

	public static Bitmap compressBitmap(String path) {
		return compressBitmap(path, DEFAULT_MAX_SIZE);
	}

	/**
	 * Decodes the file so that its longer side is at most maxSize pixels. Returns null if the file
	 * cannot be decoded.
	 */
	public static Bitmap compressBitmap(String path, int maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		while (longSide / (opts.inSampleSize * 2) >= maxSize) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side <= maxSize) {
			return bitmap;
		}
		float scale = (float) maxSize / side;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	/** Re-encodes the bitmap as a JPEG of the given quality and decodes it again. */
	public static Bitmap compressBitmapAsOrdinaryJEPG(Bitmap bitmap, int quality) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		byte[] data = out.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
