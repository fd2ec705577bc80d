/*
 * Key names for intent extras and fragment arguments shared by the live news screens.
 */
package com.garviDor.suzhou001.ui.livenews;

public class LiveNewsConst {
	
	public static final String EXTRA_LIVENEW_CATEGORY = "EXTRA_LIVENEW_CATEGORY";
	public static final String EXTRA_TOPIC_ID = "EXTRA_TOPIC_ID";
}
