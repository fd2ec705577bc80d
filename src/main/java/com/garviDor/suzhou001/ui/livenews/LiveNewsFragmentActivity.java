/*
 * Shows live news as swipeable pages under a horizontal strip of radio-button tabs. The first tab
 * and page are always NEWS_TOP, followed by one per enabled Menu entry. initView loads the saved
 * menu list through FileKit, or falls back to eight default categories, then builds the pager
 * adapter and tab buttons from mMenu and checks the first tab. The check listener and page
 * listener drive each other so tab and page stay in step, and the page listener also scrolls the
 * strip to keep the chosen tab visible. Returning from MenuEditActivity with RESULT_OK reloads
 * mMenu and rebuilds tabs and pages, and onPause saves the checked tab id for the next onCreate.
 */
package com.garviDor.suzhou001.ui.livenews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hualong.framework.kit.FileKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Menu;
import com.garviDor.suzhou001.model.SuperViewPager;
import com.garviDor.suzhou001.utils.PreferenceHelper;
import com.garviDor.suzhou001.utils.RadioGroupHelper;

import java.util.ArrayList;
import java.util.List;

public class LiveNewsFragmentActivity extends FragmentActivity {

	private final String TAG = getClass().getSimpleName();
	private HorizontalScrollView mScrollView;
	private RadioGroup mRadioGroup;
	private ImageButton menuEditBtn;
	private ImageView mShadeLeft;
	private ImageView mShadeRight;
	private SuperViewPager mContainer;
	private LiveNewsPagerAdapter adapter;
	private List<Menu> mMenu;
	
	private static final int REQUEST_MENU = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout and the theme test in
		// initView agree.
		setTheme(PreferenceHelper.getTheme(this));
		setContentView(R.layout.live_news_fragment_main);
		initView();
		// initView has already checked the first tab, and a nonzero id saved by onPause overrides
		// that. Ids come from addRadioBtn, so a saved id only finds a button while the menu yields
		// the same ids.
		if(PreferenceHelper.liveNewsCheck != 0)
			mRadioGroup.check(PreferenceHelper.liveNewsCheck);
	}

	private void initView() {
		
		mShadeLeft = (ImageView) findViewById(R.id.iv_shade_l);
		mShadeRight = (ImageView) findViewById(R.id.iv_shade_r);
		// Edge shade images follow the theme: day_style gets the light pair, and any other theme
		// gets the night pair.
		if(PreferenceHelper.getTheme(this) == R.style.day_style){
			mShadeLeft.setBackgroundResource(R.drawable.shade_l);
			mShadeRight.setBackgroundResource(R.drawable.shade_r);
		}
		else{
			mShadeLeft.setBackgroundResource(R.drawable.shade_l_night);
			mShadeRight.setBackgroundResource(R.drawable.shade_r_night);
		}
		mMenu = new ArrayList<Menu>();
		// Only entries with flag 1 become tabs; a missing or empty saved list falls back to the
		// eight defaults below, all with flag 1.
		List<Menu> menuList = (List<Menu>) FileKit.getObject(LiveNewsFragmentActivity.this, "com.garviDor.suzhou001.menu");
		if(menuList != null && menuList.size() != 0)
		{
			for(int i=0; i<menuList.size(); i++)
			{
				if(menuList.get(i).getFlag() == 1){
					mMenu.add(menuList.get(i));
				}
			}
		}
		else{
			mMenu.add(new Menu(LiveNewsCategory.NEWS_LOCAL,1));
			mMenu.add(new Menu(LiveNewsCategory.NEWS_ENTERTAINMENT,1));
			mMenu.add(new Menu(LiveNewsCategory.NEWS_YUANQU,1));
			mMenu.add(new Menu(LiveNewsCategory.NEWS_LIFE,1));
			mMenu.add(new Menu(LiveNewsCategory.NEWS_TIANXIA,1));
			mMenu.add(new Menu(LiveNewsCategory.NEWS_XUEBA,1));
			mMenu.add(new Menu(LiveNewsCategory.NEWS_CHIHUO,1));
			mMenu.add(new Menu(LiveNewsCategory.NEWS_QUNAER,1));
		}
		mScrollView = (HorizontalScrollView) findViewById(R.id.livenews_tab_scrollview);
		mRadioGroup = (RadioGroup) findViewById(R.id.livenews_tab_group);
		mContainer = (SuperViewPager) findViewById(R.id.viewpager_container);
		menuEditBtn = (ImageButton) findViewById(R.id.menu_edit_btn);

		menuEditBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LiveNewsFragmentActivity.this, MenuEditActivity.class);
				// The result comes back in onActivityResult, which rebuilds tabs and pages only
				// for REQUEST_MENU with RESULT_OK.
				startActivityForResult(intent, REQUEST_MENU);
			}
		});

		adapter = new LiveNewsPagerAdapter(getSupportFragmentManager());
		mContainer.setAdapter(adapter);
		mContainer.setOnPageChangeListener(onPageChanged);
		
		// Buttons are added before the check listener is set, so adding them fires nothing. The
		// check on the next line then runs onCheckChanged, which sets the title, the tab colours
		// and page 0.
		addRadioBtn();
		mRadioGroup.setOnCheckedChangeListener(onCheckChanged);
		mRadioGroup.check(RadioGroupHelper.getRadioButton(mRadioGroup, 0).getId());
		mContainer.setCurrentItem(0);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stored in a static field of PreferenceHelper and read back by onCreate.
		PreferenceHelper.liveNewsCheck = mRadioGroup.getCheckedRadioButtonId();
	}

	/**
	 * Page 0 is always NEWS_TOP and page n is mMenu entry n - 1, so getCount is mMenu.size() + 1.
	 * With the eight defaults there are 9 pages, and page 3 shows mMenu.get(2).
	 */
	public class LiveNewsPagerAdapter extends FragmentStatePagerAdapter {

		public LiveNewsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			LiveNewsCategory mLiveNewsCategory;

			if (position == 0) {
				mLiveNewsCategory = LiveNewsCategory.NEWS_TOP;
				fragment = LiveNewsFragment.newInstance(mLiveNewsCategory);
			} else {
				mLiveNewsCategory = mMenu.get(position - 1)
						.getLiveNewsCategory();
				fragment = LiveNewsFragment.newInstance(mLiveNewsCategory);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mMenu.size() + 1;
		}
	}

	/**
	 * Maps the checked button to its index in the group, using the same mapping as the pager
	 * adapter (index 0 is NEWS_TOP, index k is mMenu.get(k - 1)), then updates the title, the
	 * colours and the pager page.
	 */
	RadioGroup.OnCheckedChangeListener onCheckChanged = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int current = RadioGroupHelper.getPosition(group, checkedId);
			LiveNewsCategory cat = LiveNewsCategory.NEWS_TOP;
			if (current == 0) {
				cat = LiveNewsCategory.NEWS_TOP;
			} else {
				cat = mMenu.get(current - 1).getLiveNewsCategory();
			}
			setTitle(cat.getTitle());
			setCheckedColor();
			Logger.d(TAG,
					"Check Position: "
							+ RadioGroupHelper.getPosition(mRadioGroup,
									checkedId));
			Logger.d(TAG, "Position: " + mContainer.getCurrentItem());
			mContainer.setCurrentItem(RadioGroupHelper.getPosition(mRadioGroup, checkedId), true);
		}
	};

	ViewPager.OnPageChangeListener onPageChanged = new ViewPager.OnPageChangeListener() {

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		// Keeps the strip in step with swipes: it picks the button at the page's index, scrolls
		// the strip just enough to show it, then checks it. A missing button ends the call, and
		// any exception is logged instead of thrown.
		public void onPageSelected(int position) {
			try {
				RadioButton toBeCheckedBtn = RadioGroupHelper.getRadioButton(
						mRadioGroup, position);
				if (toBeCheckedBtn == null) {
					return;
				}
				Logger.d(
						TAG,
						String.format("x: %s, y: %s",
								mScrollView.getScrollX(),
								mScrollView.getScrollY()));
				Logger.d(TAG, "x: " + toBeCheckedBtn.getLeft());
				int screen_width = 0;
				// The visible strip width is the screen width minus the edit button. Example: a
				// 1080 px screen and a 120 px button give 960; with scrollX 200 the visible range
				// is 200 to 1160, so a button whose right edge is 1300 scrolls the strip to 1300 -
				// 960 = 340.
				screen_width = MyApplication.getDisplayMetrics().widthPixels
						- menuEditBtn.getWidth();
				int scroll_left = mScrollView.getScrollX();
				int scroll_right = scroll_left + screen_width;
				if (toBeCheckedBtn.getLeft() < scroll_left) {
					mScrollView.scrollTo(toBeCheckedBtn.getLeft(), 0);
				} else if (toBeCheckedBtn.getRight() > scroll_right) {
					mScrollView.scrollTo(toBeCheckedBtn.getRight()
							- screen_width, 0);
				}
				mRadioGroup.check(toBeCheckedBtn.getId());

			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}

		public void onPageScrollStateChanged(int state) {

		} 
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i(TAG, "LiveNewsFragmentActivity onActivityResult");
		try {
			if (requestCode == REQUEST_MENU && resultCode == Activity.RESULT_OK) {
				// Applies the same flag filter as initView to the list left in storage by
				// MenuEditActivity.
				List<Menu> menuList = (List<Menu>) FileKit.getObject(LiveNewsFragmentActivity.this, "com.garviDor.suzhou001.menu");
				mMenu = new ArrayList<Menu>();
				for (int i = 0; i < menuList.size(); i++) {
					if (menuList.get(i).getFlag() == 1) {
						mMenu.add(menuList.get(i));
					}
				}
				int size = mRadioGroup.getChildCount();
				// Keeps child 0, the tab paired with NEWS_TOP, and drops the menu tabs before
				// addRadioBtn adds them again.
				mRadioGroup.removeViews(1, size-1);
				addRadioBtn();
				// A fresh adapter makes the pager build its pages for the new mMenu; then tab,
				// page and strip scroll all go back to the start.
				adapter = new LiveNewsPagerAdapter(getSupportFragmentManager());
				mContainer.setAdapter(adapter);
				mContainer.setOnPageChangeListener(onPageChanged);
				mRadioGroup.check(RadioGroupHelper.getRadioButton(mRadioGroup, 0).getId());
				mContainer.setCurrentItem(0);
				mScrollView.scrollTo(0, 0);
			}
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
	}

	/**
	 * Appends one tab per flag-1 entry of mMenu after the children the group already holds. Each
	 * id is the entry's index plus 1014.
	 */
	private void addRadioBtn(){
		for (int i = 0; i < mMenu.size(); i++) {
			if (mMenu.get(i).getFlag() == 1) {
				View mView = getLayoutInflater().inflate(
						R.layout.live_news_radio, null);
				RadioButton rb = (RadioButton) mView
						.findViewById(R.id.livenew_radio);
				rb.setText(mMenu.get(i).getLiveNewsCategory().getTitle());
				rb.setId(i+1014);
				mRadioGroup.addView(rb);
			}
		}
	}
	/**
	 * Colours each RadioButton child: the checked one red on day_style or white otherwise, and the
	 * rest black on day_style or gray otherwise.
	 */
	private void setCheckedColor() {
		if (mRadioGroup != null) {
			View view = null;
			int count = mRadioGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				view = mRadioGroup.getChildAt(i);
				int checked = mRadioGroup.getCheckedRadioButtonId();
				if (view instanceof RadioButton) {
					if(view.getId() == checked)
					{
						if(PreferenceHelper.getTheme(this) == R.style.day_style)
							((RadioButton) view).setTextColor(getResources().getColor(R.color.menu_red));
						else
							((RadioButton) view).setTextColor(getResources().getColor(R.color.white));
					}
					else
					{
						if(PreferenceHelper.getTheme(this) == R.style.day_style)
							((RadioButton) view).setTextColor(getResources()
								.getColor(R.color.black));		
						else
							((RadioButton) view).setTextColor(getResources()
									.getColor(R.color.gray));	
					}
				}

			}
		}
	}

}
