/*
 * Shows the articles referenced by a tapped push notification. The PushMessage arrives as the
 * push_message extra, both at creation and through onNewIntent. Each arrival starts a
 * GetPushContentTask, which fetches the articles for the message path and fills the adapter.
 * Closing the screen reopens MainActivity when the current task is not rooted in another activity
 * of this app, so leaving a notification-launched screen lands in the app.
 */
package com.garviDor.suzhou001.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.PushMessage;
import com.garviDor.suzhou001.ui.ArticleActivity;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.ui.MainActivity;

import java.util.List;

/**
 * 点击推送消息后显示的界面
 */
public class PushListActivity extends BackActivity {

	public final static String TAG = PushListActivity.class.getSimpleName();
	private ListView mListView;
	private PushNewsListAdapter mAdapter;
	private View mProgressBar;
	private PushMessage mPushMessage;
	private List<NewsArticle> mArticleList;

	/**
	 * Filled in onCreate and compared with the running task's base activity in isTopActivity.
	 */
	private String PackageName = "";
	private String ClassName = PushListActivity.class.getName();
	private boolean mOpenApp = true; // 关闭后是否打开MainActivity

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.push_list);
		PackageName = getApplicationContext().getPackageName();

		this.setTitle(R.string.title_push);

		initViews();

		mPushMessage = (PushMessage) getIntent().getSerializableExtra(
				"push_message");
		if (mPushMessage != null) {// 如果数据不为空，则获取文章列表
			new GetPushContentTask(mPushMessage).execute();
		} else {
			// Without a message there is nothing to load, so the screen closes at once, which may
			// also start MainActivity through finish.
			finish();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Intent再次传递的数据
		mPushMessage = (PushMessage) intent.getSerializableExtra("push_message");
		if (mPushMessage != null) {
			// Clearing the old articles first keeps the previous push's rows from showing while
			// the new one loads.
			mAdapter.setArticleList(null);
			mAdapter.notifyDataSetChanged();
			new GetPushContentTask(mPushMessage).execute();
		}
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.push_listview);
		mListView.setOnItemClickListener(onItemClickListener);
		// Hidden until the first successful load; a null result, such as from a message without a
		// path, leaves it hidden.
		mListView.setVisibility(View.INVISIBLE);

		mAdapter = new PushNewsListAdapter(this);
		mListView.setAdapter(mAdapter);
		mProgressBar = findViewById(R.id.push_progress);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// No header rows are added to this list, so the tapped position indexes mArticleList
			// directly.
			ArticleActivity.viewNews(PushListActivity.this, mArticleList, position, null, getString(R.string.title_push));
		}
	};

	/** 退出时，如果任务栈底不是本应用中的其它Activity，则打开主Activity */
	@Override
	public void finish() {
		super.finish();
		// If the top task's base activity is PushListActivity itself or belongs to another
		// package, isTopActivity returns false and MainActivity is started.
		if (!isTopActivity() && mOpenApp) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
	}

	/** 判断任务栈底是否为本应用中PushListActivity以外的Activity */
	private boolean isTopActivity() {
		boolean isTop = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is requested; its baseActivity is the activity at the root of
		// that task.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
				.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			ComponentName component = tasksInfo.get(0).baseActivity;
			// 包名相同，类名不同
			if (PackageName.equals(component.getPackageName())) {// 首先包名要相同
				if (!ClassName.equals(component.getClassName()))
					isTop = true;
			}
		}

		return isTop;
	}

	class GetPushContentTask extends AsyncTask<Void, Void, List<NewsArticle>> {
		public PushMessage message;

		public GetPushContentTask(PushMessage message) {
			this.message = message;
		}

		@Override
		protected List<NewsArticle> doInBackground(Void... params) {
			if (message != null && message.getPath() != null)
				return PushServiceCenter.getPushArticles(message.getPath());
			else
				return null;
		}

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(List<NewsArticle> result) {
			mProgressBar.setVisibility(View.INVISIBLE);
			if (result != null) {
				mArticleList = result;
				mListView.setVisibility(View.VISIBLE);
				mAdapter.setArticleList(mArticleList);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
