/*
 * Keeps a list of DraftsData in FileKit storage under the key file_draft. Each call reloads the
 * list from storage before changing it and saving it back, so the static field only mirrors the
 * latest read.
 */
package com.garviDor.suzhou001.nsb.data;

import android.content.Context;

import com.hualong.framework.kit.FileKit;
import com.garviDor.suzhou001.nsb.bean.DraftsData;

import java.util.ArrayList;
import java.util.List;

public class DraftsDataCenter {

	private static List<DraftsData> draftsDataList;

	public static void saveDraft(Context mContext,
			DraftsData draftsData) {
		draftsDataList = (List<DraftsData>) FileKit.getObject(mContext,
				"file_draft");
		if (draftsDataList == null) {
			draftsDataList = new ArrayList<DraftsData>();
		}
		// The size check runs before the add, so the list peaks at 11: at size 11 the oldest entry
		// at index 0 is dropped, then the new draft is appended.
		if (draftsDataList.size() > 10) {
			draftsDataList.remove(0);
		}
		draftsDataList.add(draftsData);
		FileKit.save(mContext, draftsDataList, "file_draft");
	}

	public static void removeDraft(Context mContext, int  i) {
		draftsDataList = (List<DraftsData>) FileKit.getObject(mContext,
				"file_draft");
		if (draftsDataList != null) {
			// An index past the end leaves the list unchanged, but the list is still written back.
			if (draftsDataList.size() > i) {
				draftsDataList.remove(i);
			}
			FileKit.save(mContext, draftsDataList, "file_draft");
		}
	}
}
