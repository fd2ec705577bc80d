/*
 * Hosts the points screens as one of three child activities (exchange, task, my gifts) shown
 * inside a single container. The three radio buttons and the back and logout buttons share one
 * click listener, which swaps the container's content through replaceView. Logout asks for
 * confirmation first. It then runs LogOutTask, which on success clears the stored login flag and
 * finishes with RESULT_OK. showLogout lets other code hide or show the logout button.
 */
package com.garviDor.suzhou001.ui.points;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.data.PointsServiceCenter;
import com.garviDor.suzhou001.ui.BaseActivityGroup;

public class PointsMainActivity extends BaseActivityGroup {

	private final String TAG = getClass().getSimpleName();
	private RelativeLayout relative = null;
	ImageButton	logoutBtn;
	/**
	 * One listener dispatches on view id; the rule button opens the my-gifts screen, not a rules
	 * page.
	 */
	View.OnClickListener onclick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.exchange:
				showExchange();
				break;
			case R.id.task:
				showTask();
				break;
			case R.id.rule:
				showMy();
				break;
			case R.id.back:
				finish();
				break;
			case R.id.log_out:
				
			new AlertDialog.Builder(PointsMainActivity.this).setTitle("提示")
					.setMessage("确定注销此手机号？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							new LogOutTask().execute();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.cancel();
						}
					}).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_main);
		relative = (RelativeLayout) findViewById(R.id.points_container);

		RadioButton iv_points_exchange = (RadioButton) findViewById(R.id.exchange);
		RadioButton iv_points_task = (RadioButton) findViewById(R.id.task);
		RadioButton iv_points_my = (RadioButton) findViewById(R.id.rule);
		
		RadioGroup rg=(RadioGroup)findViewById(R.id.points_group);
		
		
		iv_points_exchange.setOnClickListener(onclick);
		iv_points_task.setOnClickListener(onclick);
		iv_points_my.setOnClickListener(onclick);

		ImageButton btBack = (ImageButton) findViewById(R.id.back);
		logoutBtn = (ImageButton) findViewById(R.id.log_out);
		logoutBtn.setOnClickListener(onclick);
		btBack.setOnClickListener(onclick);
		
		// When opened with "from_slot", the my-gifts screen is shown and its radio button is
		// checked so the tab selection matches the content; otherwise the exchange screen is
		// shown.
		boolean from_slot = getIntent().getBooleanExtra("from_slot", false);
		if (from_slot) {
			showMy();
			rg.check(R.id.rule);
		} else {
			showExchange();
		}
		
	}



	private void showExchange() {
		Intent intent = new Intent(this, PointsExchangeActivity.class);
		replaceView("exchange", intent);
	}

	private void showTask() {
		Intent intent = new Intent(this, PointsTaskActivity.class);
		replaceView("task", intent);
	}

	private void showMy() {
		Intent intent = new Intent(this, PointsMyGiftActivity.class);
		replaceView("rule", intent);
	}

	/**
	 * Takes the view returned by switchActivity for the tag and makes it the container's only
	 * child, filling the container, so just one screen is visible at a time.
	 */
	private void replaceView(String tag, Intent intent) {
		View view = switchActivity(tag, intent);

		relative.removeAllViews();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		relative.addView(view, lp);
	}
	
	/**
	 * GONE also removes the button's space from the layout, unlike INVISIBLE.
	 */
	public void showLogout(boolean show){
		if(show){
			logoutBtn.setVisibility(View.VISIBLE);
		}else{
			logoutBtn.setVisibility(View.GONE);
		}
	}
	
	class LogOutTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			return PointsServiceCenter.signOut();
		}

		@Override
		protected void onPostExecute(Boolean result) {
		
			// On success the login preference set by PointsLoginActivity is reset to false before
			// the activity closes; on failure the user stays here and sees a toast.
			if (result) {
				setResult(RESULT_OK);
				PreferenceKit.putBoolean(PointsMainActivity.this, "com.garviDor.suzhou001.is_login", false);
				
				finish();
			} else {

				MyToast.show("注销失败");
			}
		}

	}

}
