// Stand-in for the hualong framework's FileOperation: text and image files on disk, folder size and removal.
package com.hualong.framework.kit;

import android.graphics.Bitmap;

import com.hualong.framework.Config;
import com.hualong.framework.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperation {
	private static final String TAG = "FileOperation";

	/** Writes content as UTF-8 to dir/name, creating dir. */
	public static void save(String content, String dir, String name) {
		try {
			byte[] data = content.getBytes("UTF-8");
			new File(dir).mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				out.write(data);
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	/** Saves the bitmap as PNG named name + ".png" in the image cache folder. */
	public static void save(Bitmap bmp, String name) {
		try (FileOutputStream out = new FileOutputStream(Config.getCacheImagePath() + name + ".png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	/** The UTF-8 text of dir/name, or null when there is no such file. */
	public static String getString(String dir, String name) throws IOException {
		File f = new File(dir, name);
		return f.isFile() ? StringKit.stream2String(new FileInputStream(f)) : null;
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** Deletes the folder and everything in it. */
	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		return f.delete();
	}

	public static long getDirSize(String path) {
		return size(new File(path));
	}

	private static long size(File f) {
		File[] children = f.listFiles();
		if (children == null) {
			return f.length();
		}
		long sum = 0;
		for (File c : children) {
			sum += size(c);
		}
		return sum;
	}
}
