/*
 * Refreshes the widget's article list on the IntentService worker thread. It clears the list and
 * redraws, so the widget shows its loading state. It then fetches articles for the NEWS_TOP
 * category, resets the position and starts WidgetService to draw the first article.
 */
package com.garviDor.suzhou001.widget;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.data.LiveNewsServiceCenter;
import com.garviDor.suzhou001.ui.livenews.LiveNewsCategory;

public class WidgetUpdateService extends IntentService {

	private final String TAG = getClass().getSimpleName();

	public WidgetUpdateService() {
		super("WidgetUpdateService");
	}

	public WidgetUpdateService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.d(TAG, ".................[Service]onStart->WidgetUpdateService.................");
		try {
			WidgetDataCenter.articleList = null;
			updateView();
			// If this fetch throws, the list stays null and the widget keeps showing its loading
			// views.
			WidgetDataCenter.articleList = LiveNewsServiceCenter
					.getLiveArticles(0, LiveNewsCategory.NEWS_TOP.getCid());
			// Set to -1 because getTimeView increments before reading, so the next render shows
			// article 0.
			WidgetDataCenter.index = -1;// if update list should set index to -1

			startService(new Intent(this, WidgetService.class));
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	private void updateView() {

		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		RemoteViews views = DeskTop.getTimeView(this,false);
		int[] appids = manager.getAppWidgetIds(new ComponentName(this,
				DeskTop.class));
		manager.updateAppWidget(appids, views);

	}

}
