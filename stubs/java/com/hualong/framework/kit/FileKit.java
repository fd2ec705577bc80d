// Stand-in for the hualong framework's FileKit: stores Serializable objects by name in the app's files dir.
package com.hualong.framework.kit;

import android.content.Context;

import com.hualong.framework.log.Logger;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileKit {
	private static final String TAG = "FileKit";

	public static void save(Context c, Object o, String name) {
		try (ObjectOutputStream out = new ObjectOutputStream(c.openFileOutput(name, Context.MODE_PRIVATE))) {
			out.writeObject(o);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	/** The stored object, or null when none is stored or it can't be read. */
	public static Object getObject(Context c, String name) {
		try (ObjectInputStream in = new ObjectInputStream(c.openFileInput(name))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public static void remove(Context c, String name) {
		c.deleteFile(name);
	}
}
