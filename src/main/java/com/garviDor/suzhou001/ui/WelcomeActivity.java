/*
 * Shows first-run guide images in a ViewPager and opens MainActivity when the user drags from the
 * last guide toward a trailing blank page. Each time the screen becomes visible, onStart stores
 * "welcome_shown" as true through PreferenceKit. The adapter builds one ImageView per drawable id
 * and removes it when the pager destroys that page.
 */
package com.garviDor.suzhou001.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hualong.framework.kit.PreferenceKit;
import com.garviDor.suzhou001.R;

public class WelcomeActivity extends BaseActivity {
	public static final String TAG = "WelcomeActivity";
	private ViewPager mViewPager;

	// trailing blank page: swiping past the last guide opens MainActivity
	private static final int[] RESOURCES = {
	        R.drawable.qxb6_guide2,R.drawable.qxb6_guide3, 0 };

	 ViewPager.SimpleOnPageChangeListener onPageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                     // position is the page on the left during a drag. With three entries, count -
                     // 2 is index 1, the last real guide. Dragging more than 20 px toward the
                     // blank page triggers the switch, once: the drag goes on calling this
                     // until finish takes effect.
                     if (position == mAdapter.getCount() - 2 && positionOffsetPixels > 20 && !isFinishing()){
                    	 Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    	 startActivity(intent);
                    	 finish();
                     }
				}
	        };
    /**
     * Declared after the listener but read only at scroll time, by which point initViews has set
     * it.
     */
    private WelcomeAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		initViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Stored as soon as the guide is shown, before any page is swiped, so leaving early still
		// marks the guide as seen.
		PreferenceKit.putBoolean(this, "welcome_shown", true);
	}

	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
		mViewPager.setOnPageChangeListener(onPageChangeListener);
		
		mAdapter = new WelcomeAdapter(this, RESOURCES);
		mViewPager.setAdapter(mAdapter);
		
	}
	
	static class WelcomeAdapter extends PagerAdapter {

		private Context mContext;

        private int[] mResources = null;

        public WelcomeAdapter(Context context, int[] resources) {
            mContext = context;
            mResources = resources;
        }
		
		@Override
		public int getCount() {
			// A null array gives zero pages.
			return mResources != null ? mResources.length : 0;
		}

		public int getItem(int position) {
			// For the trailing 0 entry this returns 0, and instantiateItem then gives an ImageView
			// with no image.
			return mResources != null ? mResources[position] : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object for each page is the ImageView that instantiateItem returns, so an
			// identity check is enough.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes the addView from instantiateItem so that pages the pager drops leave the
			// container.
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			 ImageView iv = new ImageView(mContext);
			int res = getItem(position);
			iv.setImageResource(res);
			container.addView(iv);
			return iv;
		}
	}
	
}
