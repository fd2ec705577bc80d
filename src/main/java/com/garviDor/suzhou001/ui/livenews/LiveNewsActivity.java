/*
 * Hosts one LiveNewsFragment for the activity-news category in the fragment_activity container.
 */
package com.garviDor.suzhou001.ui.livenews;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garviDor.suzhou001.R;

public class LiveNewsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.livenews_activity);
		LiveNewsFragment newFragmentactivity = (LiveNewsFragment) LiveNewsFragment.newInstance(LiveNewsCategory.NEWS_ACTIVITY);
		// replace swaps out any fragment already in that container, so onCreate running again
		// leaves one fragment showing.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_activity, newFragmentactivity).commit();
	}
}
