package com.garviDor.suzhou001.ad;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * The flipper that AdView rotates its ad images in.
 */
public class AdViewFlipper extends ViewFlipper {

	public AdViewFlipper(Context context) {
		super(context);
	}
}
