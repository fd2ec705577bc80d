package com.garviDor.suzhou001.model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The live-news pager, declared in its layout.
 */
public class SuperViewPager extends ViewPager {

	public SuperViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
