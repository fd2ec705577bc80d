/*
 * Wraps each content view of a FragmentActivity in a shared banner layout holding a title text, a
 * title image and a back button that finishes the activity. The theme comes from
 * PreferenceHelper.getTheme before any layout is set. All three setContentView overloads funnel
 * into the view-and-params one, which inflates the banner, puts the caller's view in its
 * FrameLayout and hands the banner to the framework. The title and visibility setters act on views
 * found there, so before setContentView runs the null-checked ones do nothing.
 */
package com.garviDor.suzhou001.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.utils.PreferenceHelper;

public class BackFragmentActivity extends FragmentActivity {

	private View titleBar;
	private View btn_back;
	private TextView title;
	private ImageView titleImage;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set here, before any setContentView, so views inflated later pick it up;
		// subclasses set their layout after calling this.
		setTheme(PreferenceHelper.getTheme(this));
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent drops the root's own layout params; the next overload
		// supplies MATCH_PARENT in their place.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		View mainView = getLayoutInflater().inflate(R.layout.banner_back, null);

		titleBar = mainView.findViewById(R.id.back_header);
		titleImage = (ImageView)mainView.findViewById(R.id.header_image);
		FrameLayout container = (FrameLayout) mainView.findViewById(R.id.back_content);
		btn_back = mainView.findViewById(R.id.header_back_ibtn);

		title = (TextView) mainView.findViewById(R.id.header_title);

		// 将 Activity 中的 view 放入该空间
		if (view != null) {
			// A non-null view wins, and getMergedLayoutResId is consulted only when view is null;
			// with its default of 0 nothing is added and the container stays empty.
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (getMergedLayoutResId() != 0){
			// attachToRoot true adds the inflated tree straight into the container.
			LayoutInflater.from(this).inflate(getMergedLayoutResId(), container, true);
		}
		
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// isBackButtonVisible is read once per setContentView; returning false hides the button,
		// and setBackBtnVisibility can change it afterwards.
		if (!isBackButtonVisible()) {
			btn_back.setVisibility(View.GONE);
		}

		// The framework receives the banner, not the caller's view, together with the caller's
		// params.
		super.setContentView(mainView, params);
	}

	/**
	 * 获取要合并到包装类中的资源ID
	 */
	protected int getMergedLayoutResId() {
		// Zero means no merged layout; a subclass returns a layout id here to have it inflated
		// when setContentView gets a null view.
		return 0;
	}

	/**
	 * 是否显示标题栏 back 按钮
	 */
	public boolean isBackButtonVisible() {
		return true;
	}

	/**
	 * Writes into the banner's TextView rather than the window title; before setContentView, title
	 * is null and the call is ignored.
	 */
	public void setTitle(CharSequence _title) {
		if (title != null) {
			title.setText(_title);
		}
	}

	public void setTitle(int titleId) {
		setTitle(getText(titleId));
	}
	
    public void setImageTitle(int resId){
    	titleImage.setImageResource(resId);
    }

	public void setTitleColor(int textColor) {
		if (title != null) {
			title.setTextColor(textColor);
		}
	}

	public void setTitleStyle(Typeface tf) {
		if (title != null) {
			title.setTypeface(tf);
		}
	}

	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE, and overrides what isBackButtonVisible
	 * decided.
	 */
	public void setBackBtnVisibility(int visibility) {
		if (btn_back != null) {
			btn_back.setVisibility(visibility);
		}
	}
	
	public void setBannerVisibility(int visibility){
		if (titleBar != null){
			titleBar.setVisibility(visibility);
		}
	}
}
