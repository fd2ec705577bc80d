/*
 * show builds its pick list from a fixed platform table minus the hidden names, and the tapped
 * item index maps back through a parallel name list to a ShareSDK platform. share copies the
 * fields set here into new share parameters, lets the optional callback change them for that
 * platform, attaches a listener that toasts the outcome, and starts the share. The fields are read
 * only when an item is tapped, so setters called after show still affect the next tap.
 */
package com.garviDor.suzhou001.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garviDor.suzhou001.R;
import com.hualong.framework.view.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * One-key share: show() lists the platforms that are not hidden in a dialog, and the one picked
 * shares the text, title, url and image set here, after the customize callback has adjusted them,
 * and a toast tells how it went.
 * This version has a single look and no edit page, so the theme, silent, dialog-mode and SSO
 * settings change nothing.
 */
public class OnekeyShare {

	/**
	 * PLATFORMS and LABELS are parallel arrays: the label at index i is the display string for the
	 * platform at index i, so they must change together.
	 */
	private static final String[] PLATFORMS = { SinaWeibo.NAME, TencentWeibo.NAME, Wechat.NAME, WechatMoments.NAME, Email.NAME };
	private static final int[] LABELS = { R.string.sinaweibo, R.string.tencentweibo, R.string.wechat, R.string.wechatmoments, R.string.email };

	/**
	 * Entries are matched against PLATFORMS with equals; a name not in the table has no effect.
	 */
	private List<String> hiddenPlatforms = new ArrayList<String>();
	private String text;
	private String title;
	private String url;
	private String imagePath;
	private ShareContentCustomizeCallback customizeCallback;

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setSilent(boolean silent) {
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void show(final Context context) {
		// names is filled in step with labels so the dialog's item index selects the right
		// platform; for example, with Wechat hidden, item 2 is WechatMoments.
		final List<String> names = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < PLATFORMS.length; i++) {
			if (!hiddenPlatforms.contains(PLATFORMS[i])) {
				names.add(PLATFORMS[i]);
				labels.add(context.getString(LABELS[i]));
			}
		}
		new AlertDialog.Builder(context).setTitle(R.string.ssdk_oks_share)
				.setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, ShareSDK.getPlatform(context, names.get(which)));
					}
				}).show();
	}

	private void share(final Context context, Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(text);
		params.setTitle(title);
		params.setUrl(url);
		params.setImagePath(imagePath);
		if (customizeCallback != null) {
			// Runs after the defaults are copied, so the callback can override any of them for the
			// chosen platform.
			customizeCallback.onShare(platform, params);
		}
		platform.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				MyToast.show(context, R.string.ssdk_oks_share_completed);
			}

			public void onError(Platform p, int action, Throwable t) {
				MyToast.show(context, R.string.ssdk_oks_share_failed);
			}

			// A cancelled share shows no toast.
			public void onCancel(Platform p, int action) {
			}
		});
		platform.share(params);
	}
}
