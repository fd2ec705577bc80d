// Stand-in for the polites GestureImageView: a plain ImageView without zoom, so its scale stays at the starting
// scale 1 and the scaled size is the drawable's own size.
package com.polites.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getScale() {
		return 1f;
	}

	public float getStartingScale() {
		return 1f;
	}

	public float getScaledWidth() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicWidth() * getScale();
	}

	public float getScaledHeight() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicHeight() * getScale();
	}
}
