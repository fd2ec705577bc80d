// Stand-in for the hualong framework's IndexerView: a row of page dots, one per page, the current one
// drawn with the "active" image (plain grey/white circles when no images are set).
package com.hualong.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IndexerView extends LinearLayout {
	private int normalRes, activeRes, margin = 3;

	public IndexerView(Context context) {
		this(context, null);
	}

	public IndexerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setDotImages(int normalResId, int activeResId) {
		normalRes = normalResId;
		activeRes = activeResId;
	}

	/** Gap on each side of a dot, in dp. */
	public void setMargins(int dp) {
		margin = dp;
	}

	public void initView(int count, int current) {
		removeAllViews();
		int px = (int) (margin * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(px, 0, px, 0);
			addView(new ImageView(getContext()), lp);
		}
		setCurrentPosition(current);
	}

	public void setCurrentPosition(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageDrawable(dot(i == position));
		}
	}

	private Drawable dot(boolean active) {
		int res = active ? activeRes : normalRes;
		if (res != 0) {
			return getResources().getDrawable(res);
		}
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(active ? Color.WHITE : Color.GRAY);
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		d.setSize(size, size);
		return d;
	}
}
