/*
 * Hosts two tabs, cinemas and hot movies, in one container by embedding the view of a child
 * activity, and shows the hot-movie tab on start. Each radio button calls replaceView with its own
 * tag and intent. replaceView empties the container and fills it with the view that switchActivity
 * returns.
 */
package com.garviDor.suzhou001.ui.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ui.BaseActivityGroup;

public class MovieMainActivity extends BaseActivityGroup {
	private final String TAG = this.getClass().getSimpleName();
	private RelativeLayout relative = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_activity);
        relative = (RelativeLayout) findViewById(R.id.movie_container);
        RadioButton iv_theatre = (RadioButton) findViewById(R.id.theatre);
		RadioButton iv_hot = (RadioButton) findViewById(R.id.hot);
		iv_theatre.setOnClickListener(onclick);
		iv_hot.setOnClickListener(onclick);
		showHot();
		// isReload is inherited from BaseActivityGroup and is cleared only after the first tab is
		// in place.
		isReload = false;
    }
    
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.theatre:
				showTheatre();
				break;
			case R.id.hot:
				showHot();
				break;
			}
		}
	};
	
	
	//影院
    private void showTheatre() {
    	Intent activity = new Intent(this, CinemaListActivity.class);
    	replaceView("cinema", activity);
    }
    

    //电影
    private void showHot() {
    	Intent activity = new Intent(this, MovieHotActivity.class);
    	replaceView("movie", activity);
    }
    
    private void replaceView(String tag, Intent activity) {
		View view = this.switchActivity(tag, activity);
		// The old view is removed first so the container holds only one tab's content, and the new
		// view fills it in both directions.
		relative.removeAllViews();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relative.addView(view, lp);
	}
}
