/*
 * Hosts one of five city newspapers inside a frame, with a row of radio buttons for switching
 * between them. onCreate reads the paper code from the launching intent's "FLAG" extra into TYPE,
 * checks the matching button, colours the buttons and shows that paper. Each button click sets
 * TYPE to its own code and then runs the same colouring and show steps. show builds a NewsActivity
 * intent carrying the code and swaps the frame's content for the view returned by the inherited
 * switchActivity.
 */
package com.garviDor.suzhou001.ui.paper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ui.BaseActivityGroup;
import com.garviDor.suzhou001.utils.PreferenceHelper;

/**
 * 城市报界面加载容器，主要是显示各报菜单栏！
 */
public class PaperActivityGroup extends BaseActivityGroup {

	private FrameLayout mContainer;
	private RadioGroup mRadioGroup;
	/**
	 * 当前显示的报纸类型
	 */
	public String TYPE = "szrb";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved theme is applied before setContentView so the inflated layout matches the day
		// or night style that setCheckedColor also checks.
		setTheme(PreferenceHelper.getTheme(this));
		setContentView(R.layout.newspaper_group);
		isReload = false;
		mContainer = (FrameLayout) findViewById(R.id.paper_group_container);

		RadioButton paper_01 = (RadioButton) findViewById(R.id.paper_01);
		RadioButton paper_02 = (RadioButton) findViewById(R.id.paper_02);
		RadioButton paper_03 = (RadioButton) findViewById(R.id.paper_03);
		RadioButton paper_04 = (RadioButton) findViewById(R.id.paper_04);
		RadioButton paper_05 = (RadioButton) findViewById(R.id.paper_05);
		mRadioGroup = (RadioGroup) findViewById(R.id.paper_tab_group);
		// The launching intent must carry a FLAG extra, because it is dereferenced at once.
		// Matching ignores case. A code outside the five leaves every button unchecked, and show
		// then adds nothing to the container.
		TYPE = getIntent().getStringExtra("FLAG");
		if (TYPE.equalsIgnoreCase("szrb")) {
			paper_01.setChecked(true);
		} else if (TYPE.equalsIgnoreCase("gswb")) {
			paper_02.setChecked(true);
		} else if (TYPE.equalsIgnoreCase("cssb")) {
			paper_03.setChecked(true);
		} else if (TYPE.equalsIgnoreCase("csz8d")) {
			paper_04.setChecked(true);
		} else if (TYPE.equalsIgnoreCase("sr")) {
			paper_05.setChecked(true);
		}

		paper_01.setOnClickListener(onclick);
		paper_02.setOnClickListener(onclick);
		paper_03.setOnClickListener(onclick);
		paper_04.setOnClickListener(onclick);
		paper_05.setOnClickListener(onclick);
		setCheckedColor();
		show(TYPE);
	}

	/**
	 * By the time this runs, the clicked RadioButton is already checked, so setCheckedColor reads
	 * the new selection. An id not listed keeps the old TYPE and reloads the same paper.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.paper_01:
				TYPE = "szrb";
				break;
			case R.id.paper_02:
				TYPE = "gswb";
				break;
			case R.id.paper_03:
				TYPE = "cssb";
				break;
			case R.id.paper_04:
				TYPE = "csz8d";
				break;
			case R.id.paper_05:
				TYPE = "sr";
				break;
			}
			setCheckedColor();
			show(TYPE);
		}
	};

	/**
	 * 设置选中的颜色
	 */
	private void setCheckedColor() {
		// The checked button is red under day_style and white otherwise. The rest are black under
		// day_style and gray otherwise. Children that are not RadioButtons are skipped.
		if (mRadioGroup != null) {
			final int count = mRadioGroup.getChildCount();
			View view = null;
			for (int i = 0; i < count; i++) {
				view = mRadioGroup.getChildAt(i);
				final int checked = mRadioGroup.getCheckedRadioButtonId();
				if (view instanceof RadioButton) {
					if (view.getId() == checked) {
						if (PreferenceHelper.getTheme(this) == R.style.day_style) {
							((RadioButton) view).setTextColor(getResources().getColor(R.color.menu_red));
						} else {
							((RadioButton) view).setTextColor(getResources().getColor(R.color.white));
						}
					} else {
						if (PreferenceHelper.getTheme(this) == R.style.day_style) {
							((RadioButton) view).setTextColor(getResources().getColor(R.color.black));
						} else {
							((RadioButton) view).setTextColor(getResources().getColor(R.color.gray));
						}
					}
				}
			}
		}
	}

	/**
	 * The old view is removed before the new one is added, so the frame holds one paper at a time.
	 * The extra is always the lowercase literal, while switchActivity gets type as passed. For
	 * example, "SZRB" sends FLAG "szrb" but id "SZRB".
	 */
	private void show(String type) {
		if (type.equalsIgnoreCase("szrb")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "szrb");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		} else if (type.equalsIgnoreCase("gswb")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "gswb");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		} else if (type.equalsIgnoreCase("cssb")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "cssb");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		}else if (type.equalsIgnoreCase("sr")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "sr");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		} else if (type.equalsIgnoreCase("csz8d")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "csz8d");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		}
	}

}
