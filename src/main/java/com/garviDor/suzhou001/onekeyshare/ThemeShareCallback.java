/*
 * Callback handed a share record that maps each platform to its string-keyed share data.
 */
package com.garviDor.suzhou001.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	void doShare(HashMap<Platform, HashMap<String, Object>> shareRecord);
	
}
