/*
 * Cache directory holding each ad identifier's downloaded XML list file.
 */
package com.garviDor.suzhou001.ad;

import com.hualong.framework.Config;

public class AdConstant {
	public final static String AD_PATH 	= Config.getCacheRootFolder() + "/ad/";
}
