// Stand-in for ShareSDK's Platform, without network: authorize() signs in at once (kept per platform name in
// the SharedPreferences file "sharesdk", so it outlives a restart) and share() completes at once with what
// was passed. Both report to the listener's onComplete.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private final String name;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context.getApplicationContext();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return accounts().getBoolean(name, false);
	}

	public void authorize() {
		accounts().edit().putBoolean(name, true).commit();
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	public void removeAccount() {
		accounts().edit().remove(name).commit();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("text", params.text);
			res.put("title", params.title);
			res.put("url", params.url);
			res.put("imagePath", params.imagePath);
			res.put("shareType", params.shareType);
			listener.onComplete(this, ACTION_SHARE, res);
		}
	}

	private SharedPreferences accounts() {
		return context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
	}

	/** What to share; each platform has its own subclass. */
	public static class ShareParams {

		public String text;
		public String title;
		public String url;
		public String imagePath;
		public int shareType;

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
	}
}
