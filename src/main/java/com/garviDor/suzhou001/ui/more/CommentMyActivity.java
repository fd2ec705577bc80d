/*
 * Hosts the personal comment list inside this screen's frame. onCreate inflates the layout and
 * finds the frame; show then builds an Intent for CommentActivity carrying TYPE "My" and puts the
 * View returned by the inherited switchActivity into that frame.
 */
package com.garviDor.suzhou001.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ui.BaseActivityGroup;
import com.garviDor.suzhou001.ui.comment.CommentActivity;

/**
 * 
 * @ClassName: CommentMyActivity
 * @Description:更多，评论，我的评论
 * 
 */
public class CommentMyActivity extends BaseActivityGroup {

	private FrameLayout contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_my);
		initViews();
		show("My");
		isReload = false;
	}

	private void initViews() {
		contentView = (FrameLayout) findViewById(R.id.id_comment_my_content);
	}

	private void show(String type) {
		Intent intent = new Intent(CommentMyActivity.this, CommentActivity.class);
		intent.putExtra("TYPE", type);
		// Clearing the frame first keeps it at one child, so a later call to show swaps the
		// content instead of stacking it.
		contentView.removeAllViews();
		contentView.addView(switchActivity(type, intent));
	}

}
