/*
 * onCreate binds the list to an adapter and starts AppsTask, which fetches the apps off the main
 * thread and gives them to the adapter on the main thread. A tap looks up the App in that row and
 * opens its url with a view intent.
 */
package com.garviDor.suzhou001.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.App;
import com.garviDor.suzhou001.data.MoreServiceCenter;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

/**
 * Lists the recommended apps; tapping one opens its download address.
 */
public class MoreAppsActivity extends BackActivity {

	private MoreAppsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreapps);
		setTitle(R.string.title_moreapps);
		ListView listView = (ListView) findViewById(R.id.moreapps_listview);
		mAdapter = new MoreAppsAdapter(this, listView);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				App app = (App) mAdapter.getItem(position);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));
			}
		});
		// Rows come from the adapter, so a tap can only reach apps that the task has already
		// delivered.
		new AppsTask().execute();
	}

	class AppsTask extends AsyncTask<Void, Void, List<App>> {

		@Override
		protected List<App> doInBackground(Void... params) {
			try {
				return MoreServiceCenter.getApps();
			} catch (XmlParseException e) {
				Logger.e(TAG, e.getMessage(), e);
				// A failed fetch is logged and passed as null to onPostExecute, which hands it to
				// the adapter unchanged.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<App> result) {
			mAdapter.setData(result);
			mAdapter.notifyDataSetChanged();
		}
	}
}
