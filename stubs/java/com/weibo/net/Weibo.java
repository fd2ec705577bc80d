// Stand-in for the old Weibo REST client (com.weibo.net.Weibo). Its server can't be had, so this is a small
// working replacement kept in memory: statuses and comments are seeded from the resource statuses.json next
// to this class; posting, uploading, reposting and commenting add to them and favourites toggle, so later
// reads return what was written (as copies, as a server's answers would be). Reads are public; writes need
// a token that this server issued (getOauth2AccessToken, or Sina's SsoHandler through signIn) and that has
// not expired, else they fail with the API's invalid_access_token or expired_token error. A token carries
// its expiry and a signature, so it stays good across restarts of the app. The app never hands its token
// to a write: the token it holds is the one its SessionStore keeps in the SharedPreferences file
// "weibo-session" under ACCESS_TOKEN, and that is the one each write sends. The signed-in account's
// profile (getUserInfo) is asked for with the token that the sign-in has just returned.
package com.weibo.net;

import android.app.ActivityThread;
import android.content.Context;

import com.weibo.net.bean.Comment;
import com.weibo.net.bean.Status;
import com.weibo.net.bean.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Weibo {

	public static final String APP_KEY = "local-app-key";
	public static final String APP_SECRET = "local-app-secret";
	public static final String URL_OAUTH2_ACCESS_AUTHORIZE = "https://api.weibo.com/oauth2/authorize";
	public static final String URL_OAUTH2_ACCESS_TOKEN = "https://api.weibo.com/oauth2/access_token";

	/** The local account that signs in, and how long its token lasts. */
	public static final String LOCAL_UID = "2000000001";
	public static final long EXPIRES_IN_SECONDS = 86400L * 30;

	private static Weibo instance;

	private final Map<Long, Status> statuses = new TreeMap<Long, Status>();
	private final Map<Long, List<Comment>> comments = new HashMap<Long, List<Comment>>();
	private User me;
	private long lastId;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	private Weibo() {
		try (InputStream in = Weibo.class.getResourceAsStream("statuses.json")) {
			JSONObject seed = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			JSONObject account = seed.getJSONObject("account");
			me = new User(LOCAL_UID, account.getString("name"), account.getString("description"),
					account.getString("gender"), account.getString("profile_image_url"));
			JSONArray list = seed.getJSONArray("statuses");
			for (int i = 0; i < list.length(); i++) {
				JSONObject s = list.getJSONObject(i);
				add(new Status(s.getLong("id"), s.getString("text"), format.parse(s.getString("created_at")),
						user(s), s.optString("pic", null), statuses.get(s.optLong("retweeted_id"))));
			}
			list = seed.getJSONArray("comments");
			for (int i = 0; i < list.length(); i++) {
				JSONObject c = list.getJSONObject(i);
				addComment(statuses.get(c.getLong("status_id")), new Comment(c.getLong("id"),
						c.getString("text"), format.parse(c.getString("created_at")), user(c)));
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the seed com/weibo/net/statuses.json", e);
		}
	}

	private static User user(JSONObject item) throws Exception {
		JSONObject user = item.getJSONObject("user");
		return new User(user.getString("id"), user.getString("name"));
	}

	/** Signs in the local account: a new token, "expiry.signature", that the write calls accept. */
	public Oauth2AccessToken signIn() {
		long expires = System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000L;
		return new Oauth2AccessToken(expires + "." + sign(expires), String.valueOf(EXPIRES_IN_SECONDS), null);
	}

	private static String sign(long expires) {
		return UUID.nameUUIDFromBytes((APP_SECRET + ":" + expires).getBytes()).toString();
	}

	/** Exchanges an authorization code for a token of the local account; any non-empty code does. */
	public Oauth2AccessToken getOauth2AccessToken(Context context, String code) throws WeiboException {
		if (code == null || code.length() == 0) {
			throw new WeiboException(21325, "invalid_grant");
		}
		return signIn();
	}

	/** The profile of the account that the token signs in. */
	public synchronized User getUserInfo(Token token) throws WeiboException {
		check(token.getToken());
		return copy(me);
	}

	/** The statuses of the users in the comma-separated uid list, newest first. */
	public synchronized List<Status> getTimelineBatch(String uids) {
		List<String> users = Arrays.asList(uids.split(","));
		List<Status> timeline = new ArrayList<Status>();
		for (Status status : statuses.values()) {
			if (users.contains(status.getUser().getId())) {
				timeline.add(0, status);
			}
		}
		return copy(timeline);
	}

	public synchronized Status getStatus(String id) throws WeiboException {
		return copy(find(Long.parseLong(id)));
	}

	/** The comments on a status, newest first. */
	public synchronized List<Comment> getComments(String id) throws WeiboException {
		List<Comment> list = new ArrayList<Comment>(comments.get(find(Long.parseLong(id)).getId()));
		Collections.reverse(list);
		return copy(list);
	}

	public synchronized Status updateStatus(String text) throws WeiboException {
		checkToken();
		return add(new Status(++lastId, text, new Date(), me, null, null));
	}

	public synchronized Status uploadPhoto(String text, File file) throws WeiboException {
		checkToken();
		if (!file.isFile()) {
			throw new WeiboException(10008, "param error, see doc for more info");
		}
		return add(new Status(++lastId, text, new Date(), me, file.toURI().toString(), null));
	}

	public synchronized Status repostStatus(String text, String id) throws WeiboException {
		checkToken();
		return add(new Status(++lastId, text, new Date(), me, null, find(Long.parseLong(id))));
	}

	public synchronized Comment commentStatus(String text, String id) throws WeiboException {
		checkToken();
		Comment comment = new Comment(++lastId, text, new Date(), me);
		addComment(find(Long.parseLong(id)), comment);
		return comment;
	}

	public synchronized Status createFavorite(long id) throws WeiboException {
		checkToken();
		Status status = find(id);
		status.setFavorited(true);
		return copy(status);
	}

	public synchronized Status destroyFavorite(long id) throws WeiboException {
		checkToken();
		Status status = find(id);
		status.setFavorited(false);
		return copy(status);
	}

	private void checkToken() throws WeiboException {
		check(ActivityThread.currentApplication().getSharedPreferences("weibo-session", Context.MODE_PRIVATE)
				.getString("ACCESS_TOKEN", ""));
	}

	private static void check(String token) throws WeiboException {
		String expires = token.substring(0, Math.max(0, token.indexOf('.')));
		if (!expires.matches("\\d{1,18}") || !token.equals(expires + "." + sign(Long.parseLong(expires)))) {
			throw new WeiboException(21332, "invalid_access_token");
		}
		if (Long.parseLong(expires) < System.currentTimeMillis()) {
			throw new WeiboException(21327, "expired_token");
		}
	}

	/** A copy, as a server's answer is, so what the app holds does not change with the server's data. */
	@SuppressWarnings("unchecked")
	private static <T> T copy(T item) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new ObjectOutputStream(bytes).writeObject(item);
			return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Status find(long id) throws WeiboException {
		Status status = statuses.get(id);
		if (status == null) {
			throw new WeiboException(20101, "target weibo does not exist");
		}
		return status;
	}

	private Status add(Status status) {
		statuses.put(status.getId(), status);
		comments.put(status.getId(), new ArrayList<Comment>());
		lastId = Math.max(lastId, status.getId());
		if (status.getRetweeted_status() != null) {
			status.getRetweeted_status().addRepost();
		}
		return status;
	}

	private void addComment(Status status, Comment comment) {
		comments.get(status.getId()).add(comment);
		status.addComment();
		lastId = Math.max(lastId, comment.getId());
	}
}
