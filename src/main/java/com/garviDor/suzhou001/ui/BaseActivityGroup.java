package com.garviDor.suzhou001.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;

/**
 * Base for screens that show child activities inside their own layout. Callers add the returned
 * view to a container.
 */
@SuppressWarnings("deprecation")
public class BaseActivityGroup extends ActivityGroup {

	/**
	 * While true, a child shown again under the same id is started afresh; groups with tabs clear it
	 * after their first child, so switching tabs keeps each child as it was.
	 */
	protected boolean isReload = true;

	protected View switchActivity(String id, Intent intent) {
		if (isReload) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		return getLocalActivityManager().startActivity(id, intent).getDecorView();
	}
}
