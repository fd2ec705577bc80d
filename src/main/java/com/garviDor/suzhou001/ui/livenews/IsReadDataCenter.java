/*
 * Keeps a persisted record of which news IDs the user has opened, stored as a
 * FixedSizeLinkedHashMap under one fixed FileKit key. Each call reloads the map from storage, so
 * the static field only caches the most recent load.
 */
package com.garviDor.suzhou001.ui.livenews;

import android.content.Context;

import com.hualong.framework.kit.FileKit;

public class IsReadDataCenter {

	private static FixedSizeLinkedHashMap isReadIds;

	public static void saveReadIds(Context mContext, String newId) {

		isReadIds = (FixedSizeLinkedHashMap) FileKit.getObject(mContext, "com.garviDor.suzhou001.is_read");

		if (isReadIds == null) {

			isReadIds = new FixedSizeLinkedHashMap();
		}
		// The ID is stored as both key and value; haveRead only checks the key.
		isReadIds.put(newId, newId);
		FileKit.save(mContext, isReadIds, "com.garviDor.suzhou001.is_read");

	}

	public static boolean haveRead(Context mContext, String newId) {

		isReadIds = (FixedSizeLinkedHashMap) FileKit.getObject(mContext, "com.garviDor.suzhou001.is_read");
		if (isReadIds == null) {
			isReadIds = new FixedSizeLinkedHashMap();
		}
		return isReadIds.containsKey(newId);
	}

}
