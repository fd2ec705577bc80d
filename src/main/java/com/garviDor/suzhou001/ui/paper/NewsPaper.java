/*
 * Activity showing five newspaper buttons, each with a red "new" dot, and a refresh-all bar.
 * Tapping a button maps its view id to a type key and asks the parent MainActivity to open
 * PageLayoutActivity for that key. Each dot follows its type's Category status in DataCenter.
 * initNewFlag reads every entry in TYPE_ARRAY and enables the refresh-all bar only when at least
 * one type has UPDATE. The activity observes DataCenter.observer from onCreate to onDestroy and
 * recomputes the dots on each notification.
 */
package com.garviDor.suzhou001.ui.paper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Category;
import com.garviDor.suzhou001.data.DataCenter;
import com.garviDor.suzhou001.nsb.ui.PageLayoutActivity;
import com.garviDor.suzhou001.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * 手机报Activity<br/>
 * 
 */
public class NewsPaper extends Activity implements TypeArray, Observer {
	
	private final String TAG = getClass().getSimpleName();
	/**
	 * Static and shared; it is used only from the refresh-all click handler.
	 */
	private static final SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yyyyMMdd", Locale.CHINA);

	private ImageView iv1 = null;
	private ImageView iv2 = null;
	private ImageView iv3 = null;
	private ImageView iv4 = null;
	private ImageView iv5 = null;
	private LinearLayout relayout = null;
	private ImageView refresh_all_icon = null;
	private TextView refresh_all_text = null;
	private ImageView pic_iv1 = null;
	private ImageView pic_iv2 = null;
	private ImageView pic_iv3 = null;
	private ImageView pic_iv4 = null;
	private ImageView pic_iv5 = null;
	@SuppressWarnings("unused")
	private boolean running_flag = false;
	private String currentType = null;

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toPaper(v);
		}
	};

	View.OnClickListener oneKeyClean = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Stamps every type with today's date in yyyyMMdd form, e.g. "20140908", hiding its
			// dot first and then passing the date to DataCenter.updateStatus with true.
			Date date = new Date();
			String dateStr = mDateFormat.format(date);
			for (int i = 0; i < TYPE_ARRAY.length; i++) {
				initNewFlag(TYPE_ARRAY[i], true);
               // 取消更新标致
				DataCenter.updateStatus(TYPE_ARRAY[i], dateStr, true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DataCenter.init();
		// Registered before the first initNewFlag, so a status change notified from here on
		// triggers a refresh.
		DataCenter.observer.addObserver(this);
		// init must run first: it sets the content view and the fields that initNewFlag writes to.
		init();
		initNewFlag();
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops notifications reaching this destroyed activity, which the observer
		// would otherwise keep referenced.
		DataCenter.observer.deleteObserver(this);
		super.onDestroy();
	}

	private void init() {
		setContentView(R.layout.newpaper_selector_home);

		iv1 = (ImageView) findViewById(R.id.id_home_bt1);
		iv2 = (ImageView) findViewById(R.id.id_home_bt2);
		iv3 = (ImageView) findViewById(R.id.id_home_bt3);
		iv4 = (ImageView) findViewById(R.id.id_home_bt4);
		iv5 = (ImageView) findViewById(R.id.id_home_bt5);
		
		pic_iv1 = (ImageView) findViewById(R.id.id_home_pic_bt1);
		pic_iv2 = (ImageView) findViewById(R.id.id_home_pic_bt2);
		pic_iv3 = (ImageView) findViewById(R.id.id_home_pic_bt3);
		pic_iv4 = (ImageView) findViewById(R.id.id_home_pic_bt4);
		pic_iv5 = (ImageView) findViewById(R.id.id_home_pic_bt5);
		iv1.setOnClickListener(onclick);
		iv2.setOnClickListener(onclick);
		iv3.setOnClickListener(onclick);
		iv4.setOnClickListener(onclick);
		iv5.setOnClickListener(onclick);

		relayout = (LinearLayout) findViewById(R.id.id_update);
		refresh_all_icon = (ImageView) findViewById(R.id.id_update_icon);
		refresh_all_text = (TextView) findViewById(R.id.id_update_text);

		relayout.setOnClickListener(oneKeyClean);
	}

	/**
	 * The hosting MainActivity receives the chosen type and the activity class to open.
	 */
	private void toPaper(View v) {
		switch (v.getId()) {
		case R.id.id_home_bt1:
			currentType = "szrb";
			break;
		case R.id.id_home_bt2:
			currentType = "gswb";
			break;
		case R.id.id_home_bt3:
			currentType = "cssb";
			break;
		// Button 5 maps to "csz8d" and button 4 to "sr", the same pairing the dot lookup in
		// initNewFlag(String, boolean) uses.
		case R.id.id_home_bt5:
			currentType = "csz8d";
			break;
		case R.id.id_home_bt4:
			currentType = "sr";
			break;
		default:
			currentType = "szrb";
			break;
		}
		((MainActivity)getParent()).changeActivityForPaper(currentType,PageLayoutActivity.class);
	}

	/**
	 * 对应各个报纸的红点刷新标志
	 */
	private void initNewFlag() {
		// Ends true if any type in TYPE_ARRAY has status UPDATE; types with no Category are
		// skipped.
		boolean flag = false;
		for (int i = 0; i < TYPE_ARRAY.length; i++) {
			initNewFlag(TYPE_ARRAY[i], false);
			Category cate = DataCenter.getCategory(TYPE_ARRAY[i]);
			if(cate != null){
				if (cate.getStatus() == Category.Status.UPDATE) {
					flag = true;					
				}
			}

		}
		showTabNewTag(flag);
	}

	private void initNewFlag(String type, boolean clean) {
		ImageView tempIv = null;
		if ("szrb".equals(type)) {
			tempIv = pic_iv1;
		} else if ("gswb".equals(type)) {
			tempIv = pic_iv2;
		} else if ("cssb".equals(type)) {
			tempIv = pic_iv3;
		} else if ("sr".equals(type)) {
			tempIv = pic_iv4;
		} else if ("csz8d".equals(type)) {
			tempIv = pic_iv5;
		}
		// With clean set, the dot is hidden without reading the Category; otherwise it follows the
		// status, and it stays as it was when the type has no Category.
		if (clean) {
			tempIv.setVisibility(View.GONE);
		} else {
			Category category = DataCenter.getCategory(type);
			if (tempIv != null && category != null) {
				if (category.getStatus() == Category.Status.UPDATE) {
					tempIv.setVisibility(View.VISIBLE);
				} else {
					tempIv.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 设置全部刷新按钮是不是显示红点
	 */
	private void showTabNewTag(boolean flag) {
		if (!flag) {
			refresh_all_icon.setVisibility(View.GONE);
			refresh_all_text.setText(getResources().getString(
					R.string.refresh_all_over));
			// With nothing new, the bar is disabled so refresh-all cannot be tapped.
			relayout.setEnabled(false);
		} else {
			refresh_all_icon.setVisibility(View.VISIBLE);
			refresh_all_text.setText(getResources().getString(
					R.string.refresh_all_ready));
			relayout.setEnabled(true);

		}
	}

	@Override
	public void update(Observable observable, Object arg1) {
		// Every notification recomputes all five dots and the refresh-all bar.
		Logger.d(TAG, "----------NewsPaper----------");
		initNewFlag();
	}

}
