/*
 * Shows the user's phone number, point balance and a pull-to-refresh list of bonus tasks. onCreate
 * and each pull start two independent tasks, one for the point info and one for the task list.
 * Either can finish first, and each updates only its own views. On resume, only the point info is
 * reloaded, and only when the my_gift_refresh preference is true.
 */
package com.garviDor.suzhou001.ui.points;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.PullToRefreshListView;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.PointsBonusTask;
import com.garviDor.suzhou001.bean.PointsInfo;
import com.garviDor.suzhou001.data.PointsServiceCenter;
import com.garviDor.suzhou001.ui.BaseActivity;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

public class PointsTaskActivity extends BaseActivity {

	
	private final String TAG = getClass().getSimpleName();
	private Button pointsRuleBtn;
	private TextView userTel;
	private TextView userPoint;
	private RelativeLayout mProgress;
	private PullToRefreshListView mTaskListView;
	private PointsTaskListAdapter mAdapter;
	private List<PointsBonusTask> mTaskList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_task);
		initView();
		new GetPointsInfoTask().execute();
		new GetTaskListTask().execute();
	}

	private void initView() {
		userTel = (TextView) findViewById(R.id.user_tel);
		userPoint = (TextView) findViewById(R.id.user_point);
		mProgress = (RelativeLayout) findViewById(R.id.exchange_progress);
		mTaskListView  = (PullToRefreshListView) findViewById(R.id.points_task_list);
		// The adapter is attached empty and filled later through setTaskList, so the list shows no
		// rows until the first load completes.
		mAdapter = new PointsTaskListAdapter(PointsTaskActivity.this);
		mTaskListView.setAdapter(mAdapter);
		mTaskListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new GetPointsInfoTask().execute();
				new GetTaskListTask().execute();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// This class only reads the flag; while it stays true, every resume refetches the points.
		if(PreferenceKit.getBoolean(this, "my_gift_refresh")) {
			new GetPointsInfoTask().execute();
		}
	}

	class GetPointsInfoTask extends AsyncTask<String, Void, PointsInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected PointsInfo doInBackground(String... params) {
			PointsInfo pointsInfo = null;
			try {
				pointsInfo = PointsServiceCenter.getPointsInfo();
			} catch (XmlParseException e) {
				Logger.e(TAG, "", e);
			}
			return pointsInfo;
		}

		@Override
		protected void onPostExecute(PointsInfo result) {
			super.onPostExecute(result);
			// On failure both text views keep their previous values.
			if (result != null) {
				userTel.setText(result.getUserTel());
				userPoint.setText(result.getBonusCoinsFormatted());
			}
		}
	}	

	class GetTaskListTask extends AsyncTask<String, Void, List<PointsBonusTask>> {

		@Override
		protected List<PointsBonusTask> doInBackground(String... params) {
			try {
				return PointsServiceCenter.getPointsTaskList();
			} catch (XmlParseException e) {
				Logger.e(TAG, "", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<PointsBonusTask> result) {
			super.onPostExecute(result);
			// The refresh header is reset before the null check, so a failed load still ends the
			// pull animation.
			mTaskListView.onRefreshComplete();
			if (result != null) {
				// A null result leaves the previous list on screen.
				mTaskList = result;
				mAdapter.setTaskList(mTaskList);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
