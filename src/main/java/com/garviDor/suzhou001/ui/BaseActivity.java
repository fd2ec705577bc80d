package com.garviDor.suzhou001.ui;

import android.app.Activity;

import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;

/**
 * Base for the article screens and others: holds the HTML page template (assets/template.html),
 * read once, whose {NEWS_CONTENT} slot receives an article body.
 */
public class BaseActivity extends Activity {

	private static String sTemplate;

	protected String getTemplate() {
		if (sTemplate == null) {
			try {
				sTemplate = StringKit.stream2String(getAssets().open("template.html"));
			} catch (Exception e) {
				Logger.e(getClass().getSimpleName(), e.getMessage(), e);
			}
		}
		return sTemplate;
	}
}
