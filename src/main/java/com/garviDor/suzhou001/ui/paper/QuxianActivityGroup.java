/*
 * Hosts one of ten Suzhou district papers inside a frame, with radio buttons for switching between
 * them. It follows the same flow as the city paper group. onCreate takes the code from the
 * launching intent's "FLAG" extra, checks the matching button, colours the tabs and shows the
 * paper. Each tab click replaces TYPE and repeats colouring and show. show starts NewsActivity
 * with the code as its FLAG extra and places the view returned by the inherited switchActivity
 * alone in the frame.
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
 * 苏州各区栏目界面加载容器，主要是显示各报菜单栏！
 */
public class QuxianActivityGroup extends  BaseActivityGroup{

	private FrameLayout mContainer;
	private RadioGroup mRadioGroup;
	/**
	 * 当前显示的报纸类型
	 */
	public String TYPE = "szrb";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be set before setContentView for the inflated tabs to take the day or
		// night style.
		setTheme(PreferenceHelper.getTheme(this));
		setContentView(R.layout.quxian_paper_group);
		isReload = false;
		mContainer = (FrameLayout) findViewById(R.id.quxian_group_container);

		// The tab group is found by the same id as in the city paper layout. If it is absent here,
		// setCheckedColor does nothing.
		mRadioGroup = (RadioGroup) findViewById(R.id.paper_tab_group);
		RadioButton quxian_01 = (RadioButton) findViewById(R.id.quxian_01);
		RadioButton quxian_02 = (RadioButton) findViewById(R.id.quxian_02);
		RadioButton quxian_03 = (RadioButton) findViewById(R.id.quxian_03);
		RadioButton quxian_04 = (RadioButton) findViewById(R.id.quxian_04);
		RadioButton quxian_05 = (RadioButton) findViewById(R.id.quxian_05);
		RadioButton quxian_06 = (RadioButton) findViewById(R.id.quxian_06);
		RadioButton quxian_07 = (RadioButton) findViewById(R.id.quxian_07);
		RadioButton quxian_08 = (RadioButton) findViewById(R.id.quxian_08);
		RadioButton quxian_09 = (RadioButton) findViewById(R.id.quxian_09);
		RadioButton quxian_10 = (RadioButton) findViewById(R.id.quxian_10);
		// The FLAG extra is required, because it is dereferenced at once. The initial "szrb" is
		// always replaced here and is not among the ten codes below. Comparison ignores case, so
		// "WJRB" checks quxian_02. A code outside the ten checks no tab.
		TYPE = getIntent().getStringExtra("FLAG");

		if (TYPE.equalsIgnoreCase("gsyd")) {
			quxian_01.setChecked(true);
		} else if (TYPE.equalsIgnoreCase("wjrb")) {
			quxian_02.setChecked(true);	
		} else if (TYPE.equalsIgnoreCase("wzq")) {
			quxian_03.setChecked(true);	
		} else if (TYPE.equalsIgnoreCase("jrxc")) {
			quxian_04.setChecked(true);	
		}else if (TYPE.equalsIgnoreCase("jyq")) {
			quxian_05.setChecked(true);	
		} else if (TYPE.equalsIgnoreCase("szgx")) {
			quxian_06.setChecked(true);	
		} else if (TYPE.equalsIgnoreCase("zjg")) {
			quxian_07.setChecked(true);
		} else if (TYPE.equalsIgnoreCase("tcrb")) {
			quxian_08.setChecked(true);
		} else if (TYPE.equalsIgnoreCase("csxw")) {
			quxian_09.setChecked(true);
		} else if (TYPE.equalsIgnoreCase("ksdb")) {
			quxian_10.setChecked(true);
		}

		// All ten tabs share one listener, which tells them apart by view id.
		quxian_01.setOnClickListener(onclick);
		quxian_02.setOnClickListener(onclick);
		quxian_03.setOnClickListener(onclick);
		quxian_04.setOnClickListener(onclick);
		quxian_05.setOnClickListener(onclick);
		quxian_06.setOnClickListener(onclick);
		quxian_07.setOnClickListener(onclick);
		quxian_08.setOnClickListener(onclick);
		quxian_09.setOnClickListener(onclick);
		quxian_10.setOnClickListener(onclick);
		setCheckedColor();
		show(TYPE);
	}
	
	/**
	 * Maps tabs in order: quxian_01 to gsyd, 02 to wjrb, 03 to wzq, 04 to jrxc, 05 to jyq, 06 to
	 * szgx, 07 to zjg, 08 to tcrb, 09 to csxw and 10 to ksdb. The tab is already checked when this
	 * runs, so colouring reflects the click. An unlisted id keeps the previous TYPE and reloads
	 * it.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.quxian_01:
				TYPE = "gsyd";
				break;
			case R.id.quxian_02:
				TYPE = "wjrb";
				break;
			case R.id.quxian_03:
				TYPE = "wzq";
				break;
			case R.id.quxian_04:
				TYPE = "jrxc";
				break;
			case R.id.quxian_05:
				TYPE = "jyq";
				break;
			case R.id.quxian_06:
				TYPE = "szgx";
				break;
			case R.id.quxian_07:
				TYPE = "zjg";
				break;
			case R.id.quxian_08:
				TYPE = "tcrb";
				break;
			case R.id.quxian_09:
				TYPE = "csxw";
				break;
			case R.id.quxian_10:
				TYPE = "ksdb";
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
		// The checked tab gets menu_red by day and white by night. The others get black by day and
		// gray by night. The theme is read again for every child, and non-RadioButton children are
		// left alone.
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
	 * Each code has exactly one branch, so the order of checks does not matter. Clearing the frame
	 * first keeps a single paper view in it. The FLAG extra is the lowercase literal, while
	 * switchActivity receives type unchanged. An unknown code leaves the frame untouched.
	 */
	private void show(String type) {
		if (type.equalsIgnoreCase("gsyd")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "gsyd");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		} else if (type.equalsIgnoreCase("wjrb")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "wjrb");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		} else if (type.equalsIgnoreCase("wzq")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "wzq");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		}else if (type.equalsIgnoreCase("jrxc")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "jrxc");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		} else if (type.equalsIgnoreCase("jyq")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "jyq");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		} else if (type.equalsIgnoreCase("szgx")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "szgx");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		} else if (type.equalsIgnoreCase("zjg")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "zjg");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		} else if (type.equalsIgnoreCase("tcrb")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "tcrb");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		} else if (type.equalsIgnoreCase("csxw")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "csxw");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		}else if (type.equalsIgnoreCase("ksdb")) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("FLAG", "ksdb");
			mContainer.removeAllViews();
			mContainer.addView(switchActivity(type, intent));
		}
	}
}
