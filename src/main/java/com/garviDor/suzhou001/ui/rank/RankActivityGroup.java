/*
 * Hosts the ranking screens behind three buttons. The hit and comment-count choices each embed a
 * RankActivity in a frame container through switchActivity, with the ranking kind passed in the
 * "TYPE" extra. The comment choice starts FragmentTabs as a separate activity instead. The hit
 * ranking is shown when the group is created.
 */
package com.garviDor.suzhou001.ui.rank;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ui.BaseActivityGroup;
import com.garviDor.suzhou001.ui.fm.FragmentTabs;

public class RankActivityGroup extends BaseActivityGroup {

	private ProgressDialog pd;
	private FrameLayout mContainer;
	private String articleId = null;
	private String type = null;
	
	
	/**
	 * These keys are matched case-insensitively in show.
	 */
	public static final String TYPE_HIT = "hit";
	public static final String TYPE_COMMENT = "comment";
	public static final String TYPE_COMMENT_NUM = "comment_rank";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_group);
		mContainer = (FrameLayout) findViewById(R.id.rank_group_container);
		RadioButton iv_hit = (RadioButton) this.findViewById(R.id.click_rank);
		RadioButton iv_comment = (RadioButton)this.findViewById(R.id.comment_num_rank);
		Button iv_comment_rank = (Button)this.findViewById(R.id.comment_rank);
		iv_hit.setOnClickListener(onclick);
		iv_comment.setOnClickListener(onclick);
		iv_comment_rank.setOnClickListener(onclick);
		show(TYPE_HIT);
		// Clears the isReload flag inherited from BaseActivityGroup once the first ranking view is
		// in place.
		isReload = false;
		
	}

	/**
	 * For the two embedded kinds, the container is emptied before the new view is added, so only
	 * one ranking shows at a time; the comment kind leaves the container as it is, and an unknown
	 * key does nothing.
	 */
	private void show(String type) {
		if (type.equalsIgnoreCase(TYPE_HIT)) {
			Intent intent = new Intent(this, RankActivity.class);
			intent.putExtra("TYPE", RankActivity.TYPE_MOST_HITS);
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		} else if(type.equalsIgnoreCase(TYPE_COMMENT_NUM)) {
			Intent intent = new Intent(this, RankActivity.class);
			intent.putExtra("TYPE", RankActivity.TYPE_MOST_COMMENTS);
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		} else if(type.equalsIgnoreCase(TYPE_COMMENT)) {
			Intent intent = new Intent(this, FragmentTabs.class);
			startActivity(intent);				
		}
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Maps each button id to the key show expects; other ids are ignored.
			switch (v.getId()) {
			case R.id.click_rank:
				show(TYPE_HIT);
				break;
			case R.id.comment_num_rank:
				show(TYPE_COMMENT_NUM);
				break;
			case R.id.comment_rank:
				show(TYPE_COMMENT);
				break;
			default:
				break;
			}
		}
	};
}
