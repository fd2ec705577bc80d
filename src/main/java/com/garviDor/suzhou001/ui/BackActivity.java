package com.garviDor.suzhou001.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.utils.PreferenceHelper;

/**
 * Wraps the content a subclass sets in the banner_back layout, as BackFragmentActivity does for
 * fragment screens: a title bar with a back button that finishes the activity, a right-hand button
 * (mBtnPost, hidden until a subclass shows it) and a progress indicator.
 */
public class BackActivity extends Activity {

	protected String TAG = getClass().getSimpleName();
	protected int mTheme;
	protected ImageButton mBtnPost;
	private View btn_back;
	private TextView title;
	private View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTheme = PreferenceHelper.getTheme(this);
		setTheme(mTheme);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		View mainView = getLayoutInflater().inflate(R.layout.banner_back, null);
		FrameLayout container = (FrameLayout) mainView.findViewById(R.id.back_content);
		btn_back = mainView.findViewById(R.id.header_back_ibtn);
		title = (TextView) mainView.findViewById(R.id.header_title);
		mBtnPost = (ImageButton) mainView.findViewById(R.id.header_post_btn);
		progress = mainView.findViewById(R.id.header_progress);

		if (view != null) {
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (getMergedLayoutResId() != 0) {
			LayoutInflater.from(this).inflate(getMergedLayoutResId(), container, true);
		}

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.setContentView(mainView, params);
	}

	/**
	 * 获取要合并到包装类中的资源ID
	 */
	protected int getMergedLayoutResId() {
		return 0;
	}

	public void setTitle(CharSequence _title) {
		if (title != null) {
			title.setText(_title);
		}
	}

	public void setTitle(int titleId) {
		setTitle(getText(titleId));
	}

	public View getBackButton() {
		return btn_back;
	}

	public void showProgress() {
		progress.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progress.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds this screen, so a newly saved theme takes effect.
	 */
	public void reload() {
		recreate();
	}
}
