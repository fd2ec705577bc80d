/*
 * Renders a home-screen widget that shows one news article at a time from the shared list in
 * WidgetDataCenter, moving to the next article on each render. onUpdate starts two services:
 * WidgetService redraws the widget and reschedules itself, and WidgetUpdateService fetches the
 * list again. getTimeView builds the RemoteViews. With data, it fills in the title, summary,
 * counter, an optional picture and the click targets; without data, it shows the loading views.
 * onDeleted stops WidgetService, whose onDestroy cancels its pending alarm.
 */
package com.garviDor.suzhou001.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsPage;
import com.garviDor.suzhou001.ui.ArticleActivity;
import com.garviDor.suzhou001.utils.ImageUtil;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.List;

public class DeskTop extends AppWidgetProvider {

	private final String TAG = getClass().getSimpleName();

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Logger.d(TAG, ".................[AppWidgetProvider]onUpdate.................");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		context.startService(new Intent(context, WidgetService.class));
		context.startService(new Intent(context, WidgetUpdateService.class));
	}

	public static RemoteViews getTimeView(Context context) {
		return getTimeView(context,true);
	}
	
	public static RemoteViews getTimeView(Context context,boolean autoRefresh) {

		final RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget);
		List<NewsArticle> data = WidgetDataCenter.articleList;
		if (data != null && data.size() != 0) {
			views.setViewVisibility(R.id.widget_progress, View.GONE);
			views.setViewVisibility(R.id.widget_load, View.GONE);
			
			WidgetDataCenter.count=data.size();
			// Each call advances the shared index before reading it, so every render shows the
			// next article. Starting from -1, the first render shows article 0.
			WidgetDataCenter.index++;
			
			// Wraps to the start: with 5 articles, index 4 becomes 5 above and is reset to 0 here.
			// A negative value is also reset to 0.
			if(WidgetDataCenter.index>=WidgetDataCenter.count
					||WidgetDataCenter.index<0){
				WidgetDataCenter.index=0;
			}
			int index=WidgetDataCenter.index;
			
			NewsArticle article= data.get(index);
			
			// ArticleActivity receives the whole list and the chosen position, so the opened
			// screen starts at the article the widget shows.
			Bundle bundle = new Bundle();
			bundle.putInt("CHILD", index);
			NewsPage page=new NewsPage();
			page.setArticlelist(data);
			page.setCpage(context.getString(R.string.title_rank));
			bundle.putSerializable("PAGE", page);
			final Intent intent = new Intent();
			intent.setClass(context, ArticleActivity.class);
			intent.putExtras(bundle);
			// A distinct action on each call keeps the system from matching an earlier
			// PendingIntent, which with flags 0 would be reused with its old extras.
			intent.setAction(Long.valueOf(System.currentTimeMillis()).toString());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent,0);

			// The counter is shown one-based, so index 2 of 5 reads "3/5".
			views.setTextViewText(R.id.widget_count,index+1+"/"+WidgetDataCenter.count);
			String title = article.getTitle();
			views.setTextViewText(R.id.news_text, title);

			Spanned summary;
			// A null abstract becomes an empty text instead of being passed to Html.fromHtml.
			if (article.getAbstracts() != null) {
				summary = Html.fromHtml(article.getAbstracts());
			} else {
				summary = new SpannableString("");
			}

			views.setTextViewText(R.id.news_source, summary);
			if (article.getIconPicture() != null
					&& article.getIconPicture().length() != 0) {
				views.setViewVisibility(R.id.left_image, View.VISIBLE);
				// Cleared first, so the previous article's picture never stands beside this title.
				views.setImageViewBitmap(R.id.news_image, null);

				// ImageCache receives both the raw picture address and its encoded form.
				String eurl = YLPrivateEncode.encode(article.getIconPicture());
				final Context appContext = context.getApplicationContext();
				ImageCache.load(article.getIconPicture(), eurl,
						new ImageCache.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// A picture that arrives later is pushed too, unless the widget has
								// moved on to another article.
								if (imageDrawable != null && index == WidgetDataCenter.index) {
									views.setImageViewBitmap(
											R.id.news_image,
											ImageUtil
													.drawableToBitmap(imageDrawable));
									AppWidgetManager manager = AppWidgetManager.getInstance(appContext);
									manager.updateAppWidget(manager.getAppWidgetIds(
											new ComponentName(appContext, DeskTop.class)), views);
								}

							}
						});
			}else{
				views.setViewVisibility(R.id.left_image, View.GONE);
			}
			
			// All four areas open the same article through one PendingIntent.
			views.setOnClickPendingIntent(R.id.news_image, pi);
			views.setOnClickPendingIntent(R.id.news_text, pi);
			views.setOnClickPendingIntent(R.id.news_source, pi);
			views.setOnClickPendingIntent(R.id.touch_area, pi);

			// The refresh button runs WidgetUpdateService again, which fetches the list anew.
			Intent refreshIntent = new Intent(context,	WidgetUpdateService.class);
			PendingIntent refreshPendIntent = PendingIntent
					.getService(context, 0, refreshIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_btn_refresh,
					refreshPendIntent);

		} else {
			// WidgetUpdateService passes false here because it calls this method right after
			// clearing the list, and would otherwise start itself again.
			if(autoRefresh)
				context.startService(new Intent(context, WidgetUpdateService.class));
			views.setViewVisibility(R.id.widget_progress, View.VISIBLE);
			views.setViewVisibility(R.id.widget_load, View.VISIBLE);

		}
		return views;
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Exceptions from stopping the service are ignored, so widget removal still completes.
		super.onDeleted(context, appWidgetIds);
		try {
			context.stopService(new Intent(context, WidgetService.class));
		} catch (Exception ex) {
		}
	}

}
