/*
 * Shows six district paper tiles and opens the chosen one through the parent MainActivity. Each
 * tile has a red-dot image that is visible when DataCenter reports that tile's Category as UPDATE.
 * The "refresh all" button is enabled only while at least one category in TYPE_ARRAY_QX is in that
 * state. Clicking the button hides the dots and stamps every category with today's date. The
 * activity observes DataCenter.observer from onCreate until onDestroy, and each notification
 * recomputes dots and button state.
 */
package com.garviDor.suzhou001.ui.paper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Category;
import com.garviDor.suzhou001.data.DataCenter;
import com.garviDor.suzhou001.nsb.ui.QuxianLayoutActivity;
import com.garviDor.suzhou001.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * 各区报刊的选择界面
 */
public class QuxianPaper extends Activity implements TypeArray, Observer{

	private final String TAG = getClass().getSimpleName();
	/**
	 * Produces eight-digit year-month-day strings used as the update stamp passed to DataCenter.
	 */
	private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	
	private ImageView iv3_news = null;
	private ImageView iv5_news = null;
	private ImageView iv6_news = null;
	private ImageView iv7_news = null;
	private ImageView iv8_news = null;
	private ImageView iv9_news = null;

	private RelativeLayout ll_wz = null;
	private RelativeLayout ll_yq = null;
	private RelativeLayout ll_gxq = null;
	private RelativeLayout ll_zjg = null;
	private RelativeLayout ll_tc = null;
	private RelativeLayout ll_cs = null;

	private LinearLayout relayout = null;
	private ImageView refresh_all_icon = null;
	private TextView refresh_all_text = null;

	private String currentType = null;
	private boolean running_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registration is paired with deleteObserver in onDestroy, so the observable stops holding
		// this activity once it is gone.
		DataCenter.observer.addObserver(this);
		init();
		// Must follow init, because it writes to the views that init looks up.
		initNewFlag();
	}

	@Override
	protected void onDestroy() {
		DataCenter.observer.deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * 布局初始化
	 */
	private void init() {
		setContentView(R.layout.newspaper_selector_qxhome_new);

		iv3_news = (ImageView) findViewById(R.id.id_qx_pic_wz);
		iv5_news = (ImageView) findViewById(R.id.id_qx_pic_gyy);
		iv6_news = (ImageView) findViewById(R.id.id_qx_pic_gx);
		iv7_news = (ImageView) findViewById(R.id.id_qx_pic_zjg);
		iv8_news = (ImageView) findViewById(R.id.id_qx_pic_tc);
		iv9_news = (ImageView) findViewById(R.id.id_qx_pic_cs);

		ll_wz = (RelativeLayout) findViewById(R.id.linear_qx_wz);
		ll_yq = (RelativeLayout) findViewById(R.id.linear_qx_yq);
		ll_gxq = (RelativeLayout) findViewById(R.id.linear_qx_gxq);
		ll_zjg = (RelativeLayout) findViewById(R.id.linear_qx_zjg);
		ll_tc = (RelativeLayout) findViewById(R.id.linear_qx_tc);
		ll_cs = (RelativeLayout) findViewById(R.id.linear_qx_cs);

		ll_wz.setOnClickListener(onclick);
		ll_yq.setOnClickListener(onclick);
		ll_gxq.setOnClickListener(onclick);
		ll_zjg.setOnClickListener(onclick);
		ll_tc.setOnClickListener(onclick);
		ll_cs.setOnClickListener(onclick);

		relayout = (LinearLayout) findViewById(R.id.id_update);
		refresh_all_icon = (ImageView) findViewById(R.id.id_update_icon);
		refresh_all_text = (TextView) findViewById(R.id.id_update_text);
		relayout.setOnClickListener(oneKeyClean);
	}

	/**
	 * 到各报刊界面
	 *
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toPaper(v);
		}
	};

	/**
	 * 到各报刊界面
	 */
	private void toPaper(View v) {
		// Maps each tile to its district code, and any other id falls back to "wzq". This activity
		// must be hosted inside a MainActivity, because getParent is cast to it.
		switch (v.getId()) {
		case R.id.linear_qx_wz:
			currentType = "wzq";
			break;
			
		case R.id.linear_qx_yq:
			currentType = "jyq";
			break;

		case R.id.linear_qx_gxq:
			currentType = "szgx";
			break;

		case R.id.linear_qx_zjg:
			currentType = "zjg";
			break;
			
		case R.id.linear_qx_tc:
			currentType = "tcrb";
			break;
			
		case R.id.linear_qx_cs:
			currentType = "csxw";
			break;
			
		default:
			currentType = "wzq";
			break;
		}
		
		((MainActivity) getParent()).changeActivityForPaper(currentType, QuxianLayoutActivity.class);
	}
	
	/**
	 * 判断是否需要添加红点
	 */
	private void initNewFlag() {
		// flag becomes true if any category is UPDATE; missing categories count as not updated.
		// Each dot is refreshed on the way through.
		boolean flag = false;
		for (int i = 0; i < TYPE_ARRAY_QX.length; i++) {
			initNewFlag(TYPE_ARRAY_QX[i], false);
			Category cate = DataCenter.getCategory(TYPE_ARRAY_QX[i]);
			if (cate != null) {
				if (cate.getStatus() == Category.Status.UPDATE) {
					flag = true;
				}
			}
			
		}
		showTabNewTag(flag);
	}
	
	/**
	 * 显示或清除某一栏目的红点
	 * @param type 栏目类型
	 * @param clean true 清除红点；false 按栏目状态重新判断
	 */
	private void initNewFlag(String type, boolean clean) {
		// Only the six tile codes map to a dot. With clean set, the type must be one of them,
		// because tempIv is used without a check. Without clean, an unknown type or a missing
		// category leaves the dot as it is.
		ImageView tempIv = null;
		if ("wzq".equals(type)) {
			tempIv = iv3_news;
		}else if ("jyq".equals(type)) {
			tempIv = iv5_news;
		}else if ("szgx".equals(type)) {
			tempIv = iv6_news;
		}else if ("zjg".equals(type)) {
			tempIv = iv7_news;
		}else if ("tcrb".equals(type)) {
			tempIv = iv8_news;
		}else if ("csxw".equals(type)) {
			tempIv = iv9_news;
		}
		
		if (clean) {
			tempIv.setVisibility(View.GONE);
		}else {
			Category catgory = DataCenter.getCategory(type);
			if (tempIv != null && catgory != null) {
				if (catgory.getStatus() == Category.Status.UPDATE) {
					tempIv.setVisibility(View.VISIBLE);
				}else {
					tempIv.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * 切换“一键更新”按钮的状态
	 * @param flag 是否有栏目需要更新
	 */
	private void showTabNewTag(boolean flag) {
		// With nothing to update, the icon is hidden, the text shows the finished string and the
		// button stops taking clicks.
		if (!flag) {
			refresh_all_icon.setVisibility(View.GONE);
			refresh_all_text.setText(getResources().getString(R.string.refresh_all_over));
			relayout.setEnabled(false);
		}else {
			refresh_all_icon.setVisibility(View.VISIBLE);
			refresh_all_text.setText(getResources().getString(R.string.refresh_all_ready));
			relayout.setEnabled(true);
		}
	}
	
	/**
	 * 一键清除
	 * 
	 */
	View.OnClickListener oneKeyClean = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The date is taken once, so every category gets the same stamp.
			Date date = new Date();
			String dateStr = mDateFormat.format(date);
			for(int i = 0; i < TYPE_ARRAY_QX.length; i++) {
				initNewFlag(TYPE_ARRAY_QX[i], true);
				// 更新状态与时间
				DataCenter.updateStatus(TYPE_ARRAY_QX[i], dateStr, true);
			}			
		}
	};

	@Override
	public void update(Observable observable, Object data) {
		Logger.d(TAG, "----------NewsPaper----------");
		// Recomputes every dot and the button after each DataCenter notification.
		initNewFlag();
		
	}
}
