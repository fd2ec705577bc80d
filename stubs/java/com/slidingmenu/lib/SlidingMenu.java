// Stand-in for jfeinstein's SlidingMenu: a FrameLayout that takes the activity's content and keeps a left and a right
// menu behind it; showing a menu reveals it and moves the content aside, leaving the behind offset of it on screen.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int CONTENT = 0, MENU = 1, SECONDARY = 2;

	private View mMenu;
	private View mSecondaryMenu;
	private View mContent;
	private int mOffset;
	private int mShowing = CONTENT;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Both menus are always available; the mode is kept for the callers only. */
	public void setMode(int mode) {
	}

	public void setMenu(int res) {
		mMenu = addMenu(res);
	}

	public void setSecondaryMenu(int res) {
		mSecondaryMenu = addMenu(res);
	}

	private View addMenu(int res) {
		View menu = LayoutInflater.from(getContext()).inflate(res, this, false);
		menu.setVisibility(INVISIBLE);
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return menu;
	}

	/** No drag gesture here; menus open through toggle/show calls only. */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindOffsetRes(int resId) {
		mOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		mContent = contentParent.getChildAt(0);
		contentParent.removeView(mContent);
		addView(mContent);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return mShowing != CONTENT;
	}

	public void showMenu() {
		show(MENU);
	}

	public void showSecondaryMenu() {
		show(SECONDARY);
	}

	public void showContent() {
		show(CONTENT);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void show(int which) {
		mShowing = which;
		update();
	}

	private void update() {
		if (mMenu != null) {
			mMenu.setVisibility(mShowing == MENU ? VISIBLE : INVISIBLE);
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(mShowing == SECONDARY ? VISIBLE : INVISIBLE);
		}
		int shift = getWidth() - mOffset;
		mContent.setTranslationX(mShowing == MENU ? shift : mShowing == SECONDARY ? -shift : 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMenu != null) {
			((LayoutParams) mMenu.getLayoutParams()).rightMargin = mOffset;
		}
		if (mSecondaryMenu != null) {
			((LayoutParams) mSecondaryMenu.getLayoutParams()).leftMargin = mOffset;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update();
	}
}
