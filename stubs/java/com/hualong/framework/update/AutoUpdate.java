// Stand-in for the hualong framework's AutoUpdate. The served version file is plain UTF-8 text:
// line 1 the newest versionName (e.g. "2.3.1"), line 2 the download URL. When that version is newer
// than the app's versionName, a dialog offers to open the URL (ACTION_VIEW); when it is not, a toast
// says so only if the constructor's flag is true.
package com.hualong.framework.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.hualong.framework.log.Logger;
import com.hualong.framework.net.HttpKit;
import com.hualong.framework.view.MyToast;

public class AutoUpdate {
	private final Context context;
	private final boolean notifyLatest;

	public AutoUpdate(Context context, boolean notifyLatest) {
		this.context = context;
		this.notifyLatest = notifyLatest;
	}

	public void check(final String url) {
		new Thread(() -> {
			String body = HttpKit.getStringResponse(url);
			if (body == null) {
				return;
			}
			final String[] lines = body.trim().split("\\s*\n\\s*");
			try {
				String current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				final boolean newer = lines.length > 1 && compare(lines[0], current) > 0;
				new Handler(Looper.getMainLooper()).post(() -> {
					if (newer) {
						new AlertDialog.Builder(context).setTitle("发现新版本 " + lines[0])
								.setPositiveButton("下载", (d, w) -> context.startActivity(
										new Intent(Intent.ACTION_VIEW, Uri.parse(lines[1]))))
								.setNegativeButton("以后再说", null).show();
					} else if (notifyLatest) {
						MyToast.show(context, "已是最新版本");
					}
				});
			} catch (Exception e) {
				Logger.e("AutoUpdate", e.getMessage(), e);
			}
		}).start();
	}

	/** Compares dotted version numbers part by part. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] p, int i) {
		String digits = i < p.length ? p[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
