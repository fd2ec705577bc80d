/*
 * Hosts three comment tabs in a ViewPager (hot, latest and mine) and keeps a row of radio buttons
 * in step with the visible page. A button press goes through click, which turns the button id into
 * a page index. A swipe goes through changeListener, which checks the matching button.
 * InitViewPager builds the fragments once and hands them to MainAdapter, which serves them by
 * index. Key-up events go to the parent activity when there is one.
 */
package com.garviDor.suzhou001.ui.fm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ui.BackFragmentActivity;

import java.util.ArrayList;

public class FragmentTabs extends BackFragmentActivity {
    private final String TAG 	= getClass().getSimpleName();
	
	private ViewPager mContainer = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_rank_group);
        setTitle(R.string.comment_rank);
        mContainer = (ViewPager) findViewById(R.id.comment_container);
        // A limit of 3 exceeds the two pages that can be off screen at once, so no tab's view is
        // torn down by swiping and each tab keeps its loaded data.
        mContainer.setOffscreenPageLimit(3);
        btn1 = (RadioButton) findViewById(R.id.comment_likes);
        btn2 = (RadioButton) findViewById(R.id.comment_latest);
        btn3 = (RadioButton) findViewById(R.id.comment_mine);
        InitViewPager();
    }

    private void InitViewPager() {
        fragmentsList = new ArrayList<Fragment>();
        getLayoutInflater();
        // Page order is hot, latest, mine. click() and onPageSelected must use the same indices as
        // this list.
        Fragment fragment1 = new FmCommentHit();
        Fragment fragment2 = new FmCommentLatest();
        Fragment fragment3 = new FmCommentMine();
        fragmentsList.add(fragment1);
        fragmentsList.add(fragment2);
        fragmentsList.add(fragment3);
        mContainer.setAdapter(new MainAdapter(getSupportFragmentManager(),
                fragmentsList));
        mContainer.setCurrentItem(0);
        mContainer.setOnPageChangeListener(changeListener);
    }

    public void click(View v) {
        int index = 0;
        // Ids not listed leave the index at 0, so any other view opens the hot tab.
        switch (v.getId()) {
        case R.id.comment_likes:
            index = 0;
            break;
        case R.id.comment_latest:
        	index = 1;
			break;
        case R.id.comment_mine:
        	index = 2;
			break;
		}
        mContainer.setCurrentItem(index);
    }

    private ArrayList<Fragment> fragmentsList;
    private RadioButton btn1;
    private RadioButton btn2, btn3;

    ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }

        @Override
        public void onPageSelected(int position) {
            Logger.d(TAG, position + "");
            // Checking a button here does not run its click handler, so this does not call back
            // into setCurrentItem.
            switch (position) {
            case 0:
                btn1.setChecked(true);
                break;
            case 1:
                btn2.setChecked(true);
                break;
            case 2:
                btn3.setChecked(true);
            }
        }
        
    };

    public class MainAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment>	fragmentsList;

        public MainAdapter(FragmentManager fm) {
            super(fm);
        }

        public MainAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            fragmentsList = fragments;
        }

        public int getCount() {
            return fragmentsList.size();
        }

        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
        
        @Override
        public int getItemPosition(Object object) {
            // Delegates to the default, which reports every fragment as unchanged, so
            // notifyDataSetChanged does not replace existing pages.
            return super.getItemPosition(object);
        }

    }
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		try {
			// getParent() is null when this activity is not embedded in another. The resulting
			// exception sends the event to this activity's own handling.
			ret = getParent().onKeyUp(keyCode, event);
		} catch (Exception e) {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

}
