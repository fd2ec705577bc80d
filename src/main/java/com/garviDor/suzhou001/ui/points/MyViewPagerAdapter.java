/*
 * Each page is the GridView itself: instantiateItem adds it to the pager and returns it as the
 * page key, which is why isViewFromObject can compare by identity.
 */
package com.garviDor.suzhou001.ui.points;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Pages through the given grids, one grid per page.
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private ArrayList<GridView> mPages;

	public MyViewPagerAdapter(Context context, ArrayList<GridView> pages) {
		// The list is stored as given, so getCount follows later changes to it once the pager is
		// notified.
		mPages = pages;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mPages.get(position));
		return mPages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
