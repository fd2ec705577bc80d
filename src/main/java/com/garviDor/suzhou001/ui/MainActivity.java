/*
 * Runs the app's main screen: a sliding menu whose left list picks a section and whose right list
 * picks personal items, each choice loading a child activity's view into the content frame through
 * the group's switchActivity. The two radio groups stay mutually exclusive, because each listener
 * clears the other group with that group's listener detached. Side panels show weather, a daily
 * calendar and points info fetched by AsyncTasks, and a Baidu LocationClient, started in onResume
 * and stopped in onPause, writes the device location into preferences. The activity observes
 * DataCenter to refresh the badges on the paper and district entries, and onPause saves the
 * checked tab ids for onCreate to restore.
 */
package com.garviDor.suzhou001.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.ui.WebBrowserActivity;
import com.hualong.framework.update.AutoUpdate;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Category;
import com.garviDor.suzhou001.bean.MyCalendar;
import com.garviDor.suzhou001.bean.PointsInfo;
import com.garviDor.suzhou001.bean.Weather;
import com.garviDor.suzhou001.bean.YLLocation;
import com.garviDor.suzhou001.data.DataCenter;
import com.garviDor.suzhou001.data.MoreServiceCenter;
import com.garviDor.suzhou001.data.PointsServiceCenter;
import com.garviDor.suzhou001.data.WeatherServiceCenter;
import com.garviDor.suzhou001.nsb.ui.HomeActivity2;
import com.garviDor.suzhou001.push.AllPushListActivity;
import com.garviDor.suzhou001.ui.comment.FavoriteActivity;
import com.garviDor.suzhou001.ui.fashion.FashionActivity;
import com.garviDor.suzhou001.ui.livenews.LiveNewsActivity;
import com.garviDor.suzhou001.ui.livenews.LiveNewsFragmentActivity;
import com.garviDor.suzhou001.ui.more.CommentMyActivity;
import com.garviDor.suzhou001.ui.more.FeedBackActivity;
import com.garviDor.suzhou001.ui.more.FontActivity;
import com.garviDor.suzhou001.ui.more.MoreAppsActivity;
import com.garviDor.suzhou001.ui.more.SearchActivity;
import com.garviDor.suzhou001.ui.more.SettingsActivity;
import com.garviDor.suzhou001.ui.movie.MovieMainActivity;
import com.garviDor.suzhou001.ui.paper.NewsPaper;
import com.garviDor.suzhou001.ui.paper.QuxianPaper;
import com.garviDor.suzhou001.ui.paper.TypeArray;
import com.garviDor.suzhou001.ui.points.PointsLoginActivity;
import com.garviDor.suzhou001.ui.points.PointsMainActivity;
import com.garviDor.suzhou001.ui.rank.RankActivityGroup;
import com.garviDor.suzhou001.ui.vote.VoteActivity;
import com.garviDor.suzhou001.ui.weather.WeatherActivity;
import com.garviDor.suzhou001.ui.weibo.WeiboActivity;
import com.garviDor.suzhou001.utils.PmUtils;
import com.garviDor.suzhou001.utils.PreferenceHelper;
import com.garviDor.suzhou001.utils.Utils;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParseException;
import com.slidingmenu.lib.SlidingMenu;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * 主页UI
 */
public class MainActivity extends BaseActivityGroup implements TypeArray,
		Observer {

	/** TAG */
	private final String TAG = this.getClass().getSimpleName();

	/** 唯一实例 */
	private static MainActivity mInstance = null;

	/** 获取唯一实例 */
	public static MainActivity getInstance() {
		// Returns the instance set in onCreate; it is null before the first onCreate, and nothing
		// here clears it after onDestroy.
		return mInstance;
	}

	/**
	 * 侧边栏
	 */
	private SlidingMenu menu;

	/**
	 * 右上方的用户图标
	 */
	private ImageButton user;

	/** 左侧新闻选项 */
	private RadioButton mNews;
	/** 左侧报纸选项 */
	private RadioButton mPaper;
	/** 左侧区县选项 */
	private RadioButton mQuxian;
	/** 左侧发布选项 */
	private RadioButton mPublish;
	/** 左侧事件投票选项 */
	private RadioButton mVote;
	/** 左侧排行选项 */
	private RadioButton mRank;
	/** 左侧电影选项 */
	private RadioButton mMovie;
	/** 左侧微博选项 */
	private RadioButton mWeibo;
	/** 左侧活动选项 */
	private RadioButton mActivity;

	/** 新闻 天气 */
	private TextView weatherText;
	/** 新闻 城市 */
	private TextView weatherCity;
	/** 新闻 天气图标 */
	private ImageView weatherIcon;
	/** 新闻 PM */
	private TextView weatherPm;

	/** 日历 日期 */
	private TextView calendarDate;
	/** 日历 周 */
	private TextView calendarWeek;
	/** 日历 农历月 */
	private TextView calendarLunarMonth;
	/** 日历 农历日 */
	private TextView calendarLunarDay;
	/** 日历 图片 */
	private ImageView calendarPic;
	/** 日历 图片文字 */
	private TextView calendarPicText;

	/** 积分用户名 */
	private TextView points_user;
	/** 积分文字 */
	private TextView points_text;
	/** 积分登录按钮 */
	private ImageView points_login_btn;
	/** 积分提醒 */
	private TextView points_remind;

	/** 版本号 */
	private TextView versionText;
	/** 左侧选项卡 */
	private RadioGroup mGroupLeft;
	/** 右侧选项卡 */
	private RadioGroup mGroupRight;
	/** 标题栏 */
	private TextView mTextTitle;

	/** Content */
	private FrameLayout contentView;

	/** 刷新按钮 */
	private View mRefreshBtn;

	/**
	 * Hidden on every left-tab change and exposed through getMoreProgress.
	 */
	private ProgressBar mMoreProgress;

	/** 天气信息 */
	private Weather weather = null;

	/**
	 * Weather fetch in flight or finished; onResume starts a new one only when this is null or not
	 * RUNNING, so repeated resumes do not stack requests.
	 */
	GetWeatherTask mTask = null;

	/** 打开用户View的响应处理 */
	OnClickListener onUserClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (menu != null) {
				// Refetches points info on every press; the panel is updated later, on the main
				// thread, in GetPointsInfoTask.onPostExecute.
				new GetPointsInfoTask().execute();
				onUserButtonClick();
			}
		}
	};

	/**
	 * Installed on the user button only while the publish tab is selected; leftRadioListener swaps
	 * between this and onUserClick.
	 */
	OnClickListener onNsbUserClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			HomeActivity2.getInstance().onUserClick();
		}
	};

	/** 左侧点击事件监听器 */
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (menu != null) {
				// performClick checks the button before calling this listener, so
				// leftRadioListener has already run. The paper screen is loaded only here and when
				// onCreate restores it, so tapping it again reloads it. Quxian is loaded in both
				// listeners, so it switches twice on first selection.
				menu.toggle();
			}
			// Only paper and district load a screen here; every other left item is loaded by
			// leftRadioListener alone.
			switch (v.getId()) {
			case R.id.menu_left_paper:
				changeActivity(NewsPaper.class);
				break;
			case R.id.menu_left_quxian:
				changeActivity(QuxianPaper.class);
				break;
			}
		}
	};

	/** 左侧选择变化监听器 */
	OnCheckedChangeListener leftRadioListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				String title = null;
				// Paper loads nothing here because onClick loads it. An id not listed leaves title
				// null, which blanks the title bar.
				switch (checkedId) {
				case R.id.menu_left_news:
					changeActivity(LiveNewsFragmentActivity.class);
					title = getString(R.string.menu_left_news);
					break;
				case R.id.menu_left_paper:
					title = getString(R.string.menu_left_paper);
					break;
				case R.id.menu_left_quxian:
					title = getString(R.string.menu_left_quxian);
					changeActivity(QuxianPaper.class);
					break;
				case R.id.menu_left_publish:
					title = getString(R.string.title_publish);
					changeActivity(HomeActivity2.class);
					break;
				case R.id.menu_left_vote:
					changeActivity(VoteActivity.class);
					title = getString(R.string.title_vote);
					break;
				case R.id.menu_left_movie:
					changeActivity(MovieMainActivity.class);
					title = getString(R.string.menu_left_movie);
					break;
				case R.id.menu_left_activity:
					changeActivity(LiveNewsActivity.class);
					title = getString(R.string.menu_left_activity);
					break;
				case R.id.menu_left_rank:
					changeActivity(RankActivityGroup.class);
					title = getString(R.string.menu_left_rank);
					break;
				case R.id.menu_left_weibo:
					changeActivity(WeiboActivity.class);
					title = getString(R.string.menu_left_weibo);
					break;
				case R.id.menu_left_fashion:
					changeActivity(FashionActivity.class);
					title = getString(R.string.menu_left_fashion);
					break;
				}
				// 设置滑动特效
				if (checkedId == R.id.menu_left_news
						|| checkedId == R.id.menu_left_vote
						|| checkedId == R.id.menu_left_movie
						|| checkedId == R.id.menu_left_activity
						|| checkedId == R.id.menu_left_paper
						|| checkedId == R.id.menu_left_quxian) {
					// Margin mode lets the menu be dragged open only from the screen edge, so
					// horizontal swipes inside these screens reach the content; the other tabs
					// allow dragging from anywhere.
					menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				} else {
					menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				}
				// 设置用户按钮
				if (checkedId == R.id.menu_left_publish) {
					// The publish tab routes the user button to the publish screen's handler and
					// shows the refresh button; every other tab restores onUserClick and hides it,
					// and both branches hide the progress bar.
					user.setOnClickListener(onNsbUserClick);
					getRefreshBtn().setVisibility(View.VISIBLE);
					getMoreProgress().setVisibility(View.GONE);
				} else {
					user.setOnClickListener(onUserClick);
					getRefreshBtn().setVisibility(View.GONE);
					getMoreProgress().setVisibility(View.GONE);
				}
				// 设置标题
				mTextTitle.setText(title);
				// 设置右侧选项状态
				mGroupRight.setOnCheckedChangeListener(null);
				// With the listener detached on the line above, this clear does not run
				// rightRadioListener, which would blank the title, clear the left group and toggle
				// the menu; the listener is reattached next.
				mGroupRight.clearCheck();
				mGroupRight.setOnCheckedChangeListener(rightRadioListener);
			} catch (Exception e) {
				// Exceptions are only logged, so a failing switch can leave the title and buttons
				// partly updated.
				Logger.e(TAG, "", e);
			}
		}
	};

	/** 右侧选择变化监听器 */
	OnCheckedChangeListener rightRadioListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				String title = null;
				// Ids not listed here leave title null and load no screen.
				switch (checkedId) {
				case R.id.menu_right_push:
					changeActivity(AllPushListActivity.class);
					title = getString(R.string.title_push);
					break;
				case R.id.menu_right_collect:
					changeActivity(FavoriteActivity.class);
					title = getString(R.string.title_my_collect);
					break;
				case R.id.menu_right_comment:
					changeActivity(CommentMyActivity.class);
					title = getString(R.string.title_my_comment);
					break;
				case R.id.menu_right_search:
					title = getString(R.string.title_search);
					changeActivity(SearchActivity.class);
					break;
				}
				// 设置标题
				mTextTitle.setText(title);
				// 设置左侧选项状态
				mGroupLeft.setOnCheckedChangeListener(null);
				// Same detach, clear and reattach as on the left, so clearing the left group does
				// not re-enter leftRadioListener and load another section.
				mGroupLeft.clearCheck();
				mGroupLeft.setOnCheckedChangeListener(leftRadioListener);
				// A right-side selection closes the menu here, whereas left-side taps are toggled
				// by onClick.
				if (menu != null) {
					menu.toggle();
				}
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}
	};

	/**
	 * Saves the values read from the SDK's BDLocation first, then refines city and district off
	 * the main thread through MoreServiceCenter.getYLLocation. With the 5000 ms scan span set in
	 * initLocation, it runs repeatedly for as long as the client is started.
	 */
	BDLocationListener mBDLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Logger.d(TAG, "----------------onLocationChanged---------------------");
			if (location != null) {
				String city = null;
				String district = null;
				String street = null;
				String longitude = null;
				String latitude = null;
				try {
					city = location.getCity();
					district = location.getDistrict();
					street = location.getStreet();
					longitude = String.valueOf(location.getLongitude());
					latitude = String.valueOf(location.getLatitude());
				} catch (Exception e) {
					Logger.e(TAG, e.getMessage(), e);
				} finally {
					// Runs in finally, so preferences are written even if a getter threw; values
					// left null then fall back to the defaults in saveLocation.
					saveLocation(city, district, street, longitude, latitude);

					// 保存地图当前位置
					int lon = (int) (location.getLongitude() * 1E6);
					int lat = (int) (location.getLatitude() * 1E6);
					// GeoPoint takes integer microdegrees, latitude first; a longitude of 120.5
					// becomes 120500000, and the cast truncates any fraction toward zero.
					GeoPoint gp = new GeoPoint(lat, lon);
					MyApplication.setMyLocation(gp);
				}

				// 赋值只是为了在内部类里访问没有声明为final的变量
				final String lon = longitude;
				final String lat = latitude;
				// The network lookup runs on the app thread pool. Its city and district overwrite
				// the keys saveLocation just wrote only when non-empty, so a blank reply keeps the
				// SDK values.
				MyApplication.getThreadPool().execute(new Runnable() {
					public void run() {
						try {
							// Passes the string forms of the coordinates, which are null if the
							// getters above threw.
							YLLocation location = MoreServiceCenter
									.getYLLocation(lon, lat);
							if (location != null) {
								String address = location.getDetailLocation();
								Logger.d(TAG, address);
								if (StringKit.isNotEmpty(location.getCity())) {
									PreferenceKit
											.putString(
													MyApplication
															.getInstance(),
													"loc_city",
													location.getCity());
								}
								if (StringKit.isNotEmpty(location.getDistrict())) {
									PreferenceKit
											.putString(
													MyApplication
															.getInstance(),
													"loc_district",
													location.getDistrict());
								}
							}
						} catch (Exception e) {
							Logger.e(TAG, e.getMessage(), e);
						}

					}
				});
			}
		}
	};

	/** 百度地图定位服务的客户端 */
	private LocationClient mLocationClient;

	/** 请求码 */
	private static final int REQUEST_LOGIN = 0;
	/**
	 * On return, a login refreshes points only with RESULT_OK, while the points screen triggers a
	 * refresh for any result.
	 */
	private static final int REQUEST_POINTS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DataCenter is initialised before this activity subscribes to its observer and before
		// initSlidingMenu's default check switches in the first child screen.
		DataCenter.init();
		setContentView(R.layout.main);
		// Set before the views are built, so getInstance is non-null by the time initSlidingMenu
		// loads the first child screen.
		mInstance = this;
		DataCenter.observer.addObserver(this);

		initViews();
		initSlidingMenu();

		// 初始化定位
		initLocation();

		// 日历
		new GetCalendarTask().execute();

		// 检测更新 ANDROID_NEWEST_VERSION_NEW.txt
		new AutoUpdate(this, false).check(YLPrivateEncode
				.encode("ANDROID_NEWEST_VERSION_NEW.txt"));

		// This restores the tab checked at the last onPause, and -1 means none. The left group
		// wins if both are set. Checking the id that is already checked does not fire the listener
		// again. The paper screen is loaded only by a tap, so it is loaded here.
		if (PreferenceHelper.mainLeftCheck != -1) {
			mGroupLeft.check(PreferenceHelper.mainLeftCheck);
			if (PreferenceHelper.mainLeftCheck == R.id.menu_left_paper) {
				changeActivity(NewsPaper.class);
			}
			// showContent closes any open menu so the restored screen is visible; the right branch
			// instead opens the secondary menu.
			menu.showContent();
		} else if (PreferenceHelper.mainRightCheck != -1) {
			mGroupRight.check(PreferenceHelper.mainRightCheck);
			menu.showSecondaryMenu();
		}
		// GetPointsInfoTask was started in initSlidingMenu, but its onPostExecute runs on the main
		// thread after onCreate returns, so this reset cannot overwrite its result. The flag
		// becomes true only after a reply with a non-empty phone number.
		PreferenceKit.putBoolean(this, "com.garviDor.suzhou001.is_login", false);
	}

	@Override
	public void update(Observable observable, Object data) {
		Logger.d(TAG, "===================update=====================");
		// Recomputes both badges whenever DataCenter notifies its observers.
		initNewFlag();
	}

	/**
	 * 获取天气实况
	 */
	class GetWeatherTask extends AsyncTask<String, Void, Weather> {
		@Override
		protected Weather doInBackground(String... params) {
			Weather weatherGet = null;
			try {
				// Builds one Weather from three calls: real-time conditions, an icon url for the
				// returned icon value, and the PM2.5 reading. If a later call throws, weatherGet
				// is returned as far as it had been filled.
				weatherGet = WeatherServiceCenter.getWeatherReal();

				String url = WeatherServiceCenter.getWeatherIconUrl(2,
						weatherGet.getWeatherIcon());
				Weather pm25 = WeatherServiceCenter.getWeatherPmReal("SUZHOUSHI");

				// Replaces the icon value with the full url so that onPostExecute can load it
				// directly.
				weatherGet.setWeatherIcon(url);
				weatherGet.setPm_day(pm25.getPm_day());
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return weatherGet;
		}

		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected void onPostExecute(Weather result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only a non-null result replaces the stored weather, so a failed fetch leaves the
				// previous panel unchanged.
				MainActivity.this.weather = result;

				// 赋值
				weatherText.setText(weather.getTemperature());
				weatherCity.setText(R.string.city_name);

				String pmValue = result.getPm_day();
				// 只有在PM不为空的时候
				if (StringKit.isNotEmpty(pmValue)) {
					// Uses the second element of the array returned by PmUtils.getLevel as the
					// label shown after the value.
					String pmLevel = PmUtils.getLevel(pmValue)[1];
					String line1 = String.format(
							getString(R.string.weatherbar_pm_line1), pmValue);
					// Concatenating the Spanned from Html.fromHtml with a String keeps only its
					// plain text, so any HTML styling in the format string is dropped.
					weatherPm.setText(Html.fromHtml(line1) + "  " + pmLevel);
				}

				String url = weather.getWeatherIcon();
				String eurl = YLPrivateEncode.encode_for_weather(url);

				// The callback sets the icon whenever ImageCache delivers the drawable, which may
				// be after this method returns.
				ImageCache.load(url, eurl, new ImageCache.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						weatherIcon.setImageDrawable(imageDrawable);
					}
				});
			}
		}

	}

	class GetCalendarTask extends AsyncTask<String, Void, MyCalendar> {

		@Override
		protected MyCalendar doInBackground(String... params) {
			MyCalendar calendar = null;
			try {
				Date date = new Date();
				String dateStr = Utils.getSimpleDateStr(date);
				calendar = WeatherServiceCenter.getCalendar(dateStr);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return calendar;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(MyCalendar result) {
			super.onPostExecute(result);
			if (result != null) {
				String lunarMonth = result.getLunarMonth();
				String lunarDay = result.getLunarDay();

				int lengthMonth = lunarMonth.length();
				int lengthDay = lunarDay.length();

				if (lengthMonth < 3) {
					lunarMonth = new StringBuilder()
							.append(lunarMonth.substring(0, 1))
							.append("\u3000")
							.append(lunarMonth.substring(lengthMonth - 1))
							.toString();
				}

				if (lengthDay > 1) {
					lunarDay = new StringBuilder()
							.append(lunarDay.substring(0, 1))
							.append("\u3000")
							.append(lunarDay.substring(lengthDay - 1))
							.toString();
				}

				calendarLunarMonth.setText(lunarMonth);
				calendarLunarDay.setText(lunarDay);

				Date date = new Date();
				String dateStr1 = Utils.getSimpleDateStr(date);
				// Mode 0 fills the date label and mode 1 the week label, both from the same date
				// string.
				String dateStr2 = Utils.getYearMonthOrWeekStr(dateStr1, 0);
				String week = Utils.getYearMonthOrWeekStr(dateStr1, 1);
				int length = dateStr1.length();
				// Takes the last two characters of the date string as the day number; a string
				// ending in 07 gives 07, which is shown only when there is no picture.
				String day = dateStr1.substring(length - 2, length);
				calendarDate.setText(dateStr2);
				calendarWeek.setText(week);

				String url = result.getPicture();
				// With a picture url the image is shown and the day text hidden; otherwise the day
				// number text replaces the image.
				if (StringKit.isNotEmpty(url)) {
					calendarPicText.setVisibility(View.GONE);
					calendarPic.setVisibility(View.VISIBLE);
				} else {
					calendarPicText.setVisibility(View.VISIBLE);
					calendarPicText.setText(day);
					calendarPic.setVisibility(View.GONE);
				}

				StringBuilder suburl = new StringBuilder();
				String eurl = YLPrivateEncode.encode(suburl.append("calendar/")
						.append(url).toString());
				ImageCache.load(url, eurl, new ImageCache.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						calendarPic.setImageDrawable(imageDrawable);
					}
				});
			}
		}

	}

	/**
	 * 获取积分信息
	 */
	class GetPointsInfoTask extends AsyncTask<String, Void, PointsInfo> {
		@Override
		protected PointsInfo doInBackground(String... params) {
			PointsInfo pointsInfo = null;
			try {
				pointsInfo = PointsServiceCenter.getPointsInfo();

			} catch (XmlParseException e) {
				Logger.e(TAG, "", e);
			}
			return pointsInfo;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onPostExecute(PointsInfo result) {
			super.onPostExecute(result);

			boolean isLogin = false;
			// Treated as logged in only when a reply arrived with a non-empty phone number;
			// otherwise the login button is shown, and the coin count still appears if a reply
			// arrived.
			if (result != null
					&& StringKit.isNotEmpty(result.getUserTel())) {
				points_remind.setText(R.string.points_remind_gift);
				points_login_btn.setVisibility(View.GONE);
				points_user.setVisibility(View.VISIBLE);
				points_user.setText(result.getUserTel());
				points_text.setText("积分 " + result.getBonusCoinsFormatted());
				isLogin = true;
			} else {
				points_remind.setText(R.string.points_remind_login);
				points_login_btn.setVisibility(View.VISIBLE);
				points_user.setVisibility(View.GONE);
				if (result != null) {
					points_text.setText("积分 " + result.getBonusCoinsFormatted());
				}
			}
			// Stored under the same key that onCreate resets to false.
			PreferenceKit.putBoolean(MainActivity.this, "com.garviDor.suzhou001.is_login",
					isLogin);

			// Reattached after each fetch, replacing the previous listener with an equivalent one.
			points_remind.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,
							PointsMainActivity.class);
					startActivityForResult(intent, REQUEST_POINTS);
				}
			});
		}

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// These views belong to the main layout and are found on the activity, while the menu's
		// views are looked up through menu.findViewById.
		mRefreshBtn = findViewById(R.id.main_refresh);
		mMoreProgress = (ProgressBar) findViewById(R.id.home_more_pb);
		// 左侧菜单按钮
		ImageButton handler = (ImageButton) findViewById(R.id.id_main_menu);
		handler.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (menu != null) {
					onMenuButtonClick();
				}
			}
		});
		user = (ImageButton) findViewById(R.id.id_main_user);
		// Default listener; leftRadioListener swaps in onNsbUserClick while the publish tab is
		// selected.
		user.setOnClickListener(onUserClick);
		
		mTextTitle = (TextView) findViewById(R.id.id_title);
		contentView = (FrameLayout) findViewById(R.id.id_content_view);
	}

	/**
	 * 左侧菜单
	 */
	public void onMenuButtonClick() {
		menu.toggle();
	}

	/**
	 * 右侧用户
	 */
	public void onUserButtonClick() {
		// Closes any open menu; otherwise opens the right-hand secondary menu.
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			menu.showSecondaryMenu();
		}
	}

	/**
	 * 初始化侧边栏
	 */
	private void initSlidingMenu() {
		// 侧边栏
		menu = new SlidingMenu(this);
		// LEFT_RIGHT enables both the left menu and a secondary right menu, and the menu's views
		// are found through menu.findViewById once both layouts are set.
		menu.setMode(SlidingMenu.LEFT_RIGHT);
		menu.setMenu(R.layout.menu_left);
		menu.setSecondaryMenu(R.layout.menu_right);
		// 手指可以滑动的范围
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// SLIDING_CONTENT slides the activity's content view rather than the whole window.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		// 左侧菜单项
		mNews = (RadioButton) menu.findViewById(R.id.menu_left_news);
		mPaper = (RadioButton) menu.findViewById(R.id.menu_left_paper);
		mQuxian = (RadioButton) menu.findViewById(R.id.menu_left_quxian);
		mPublish = (RadioButton) menu.findViewById(R.id.menu_left_publish);
		mVote = (RadioButton) menu.findViewById(R.id.menu_left_vote);
		mRank = (RadioButton) menu.findViewById(R.id.menu_left_rank);
		mMovie = (RadioButton) menu.findViewById(R.id.menu_left_movie);
		mWeibo = (RadioButton) menu.findViewById(R.id.menu_left_weibo);
		mActivity = (RadioButton) menu.findViewById(R.id.menu_left_activity);
		// Every left button shares onClick, which toggles the menu after the group has already
		// checked the button; the fashion item is wired by id because it has no field.
		mNews.setOnClickListener(onClick);
		mPaper.setOnClickListener(onClick);
		mQuxian.setOnClickListener(onClick);
		mPublish.setOnClickListener(onClick);
		mVote.setOnClickListener(onClick);
		mRank.setOnClickListener(onClick);
		mMovie.setOnClickListener(onClick);
		mWeibo.setOnClickListener(onClick);
		mActivity.setOnClickListener(onClick);
		menu.findViewById(R.id.menu_left_fashion).setOnClickListener(onClick);

		mGroupLeft = (RadioGroup) menu.findViewById(R.id.left_menu);
		mGroupRight = (RadioGroup) menu.findViewById(R.id.right_menu);
		// Listeners are set before the check below, so that check runs leftRadioListener and loads
		// the news screen at startup.
		mGroupLeft.setOnCheckedChangeListener(leftRadioListener);
		mGroupRight.setOnCheckedChangeListener(rightRadioListener);
		mGroupLeft.check(R.id.menu_left_news);

		// 新闻 天气
		weatherText = (TextView) menu.findViewById(R.id.id_text_weather_message1);

		// 新闻 城市
		weatherCity = (TextView) menu.findViewById(R.id.id_text_weather_message2);

		// 新闻 天气图标
		weatherIcon = (ImageView) menu.findViewById(R.id.id_weather_image);

		// 新闻 PM
		weatherPm = (TextView) menu.findViewById(R.id.id_text_weather_pm);

		// 日历 日期
		calendarDate = (TextView) menu.findViewById(R.id.calendar_date);
		// 日历 图片
		calendarPic = (ImageView) menu.findViewById(R.id.calendar_pic);
		// 日历 周
		calendarWeek = (TextView) menu.findViewById(R.id.calendar_week);
		// 日历 农历日期 月
		calendarLunarMonth = (TextView) menu.findViewById(R.id.calendar_lunar_month);
		// 日历 农历日期 日
		calendarLunarDay = (TextView) menu.findViewById(R.id.calendar_lunar_day);
		// 日历 图片文字
		calendarPicText = (TextView) menu.findViewById(R.id.calendar_pic_text);

		// 积分用户名
		points_user = (TextView) menu.findViewById(R.id.points_user);
		// 积分文字
		points_text = (TextView) menu.findViewById(R.id.points_text);
		// 积分登录按钮
		points_login_btn = (ImageView) menu.findViewById(R.id.points_login);
		// 积分提醒
		points_remind = (TextView) menu.findViewById(R.id.points_remind);
		// 获取积分信息
		new GetPointsInfoTask().execute();
		points_login_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						PointsLoginActivity.class);
				// The result arrives in onActivityResult under REQUEST_LOGIN.
				startActivityForResult(intent, REQUEST_LOGIN);
			}
		});

		// 版本号
		versionText = (TextView) menu.findViewById(R.id.id_text_version);
		String version = "";
		try {
			// If the lookup fails, version stays empty and the label shows the title followed by
			// two spaces.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
		versionText.setText(new StringBuilder(getString(R.string.title_version))
				.append("  ").append(version));
	}

	/**
	 * 接收活动结果，响应startActivityForResult()
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i(TAG, "MainActivity onActivityResult");
		// Login refreshes points only on success; both checks are independent ifs, and the request
		// codes are distinct, so each result triggers at most one fetch.
		if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
			// 获取积分信息
			new GetPointsInfoTask().execute();
		}
		if (requestCode == REQUEST_POINTS) {
			// 获取积分信息
			new GetPointsInfoTask().execute();
		}
	}

	/**
	 * 右侧选项监听器
	 * 
	 * @param view
	 */
	public void rightMenuClick(View view) {
		// Not called within this class; its public single-View signature fits a layout onClick
		// attribute.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.menu_right_callback:
			intent = new Intent(this, FeedBackActivity.class);
			break;
		case R.id.menu_right_ad:
			intent = new Intent(this, WebBrowserActivity.class);
			intent.putExtra(
					"url",
					YLPrivateEncode
							.encode("advertisement/android/ADContact.html"));
			break;
		case R.id.menu_right_font:
			intent = new Intent(this, FontActivity.class);
			break;
		case R.id.menu_right_about:
			intent = new Intent(this, WebBrowserActivity.class);
			intent.putExtra(
					"url",
					"http://news.example/about/about5.html");
			break;
		case R.id.menu_right_app:
			intent = new Intent(this, MoreAppsActivity.class);
			break;
		case R.id.menu_right_settings:
			intent = new Intent(this, SettingsActivity.class);
			break;
		case R.id.weather_btn:
			intent = new Intent(this, WeatherActivity.class);
			break;
		default:
			break;
		}
		// Ids without a case fall to default and start nothing.
		if (intent != null) {
			MainActivity.this.startActivity(intent);
		}
	}

	/**
	 * 初始化徽章
	 */
	public void initNewFlag() {
		// Location 1 badges the paper entry from TYPE_ARRAY and location 2 the district entry from
		// TYPE_ARRAY_QX, both constants from TypeArray.
		initNewFlags(TYPE_ARRAY, 1);
		initNewFlags(TYPE_ARRAY_QX, 2);
	}

	/**
	 * 初始化徽章 1：报纸，2：区县
	 */
	private void initNewFlags(String[] types, int location) {
		// A null array leaves the badge as it was; an empty array resets it to the plain icon.
		if (types != null) {
			boolean flag = false;
			// Stops at the first category whose status is UPDATE; with three keys where the second
			// is UPDATE, the third is never read and the badge is highlighted.
			for (int i = 0; i < types.length; i++) {
				String key = types[i];
				Category category = DataCenter.getCategory(key);
				// 有一个有变化
				if (category != null
						&& category.getStatus() == Category.Status.UPDATE) {
					flag = true;
					break;
				}
			}
			showNewImage(location, flag);
		}
	}

	/**
	 * 初始化徽章
	 * 
	 * @param location
	 *            1：报纸，2：区县
	 * @param flag
	 *            true/false
	 */
	private void showNewImage(int location, boolean flag) {
		RadioButton rb;
		switch (location) {
		case 1:
			rb = mPaper;
			if (flag) {
				rb.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.list_left_selected2_highlight, 0, 0, 0);
			} else {
				rb.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.list_left_selected2, 0, 0, 0);
			}
			break;
		case 2:
			rb = mQuxian;
			if (flag) {
				rb.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.list_left_selected3_highlight, 0, 0, 0);
			} else {
				rb.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.list_left_selected3, 0, 0, 0);
			}
			break;
		// Values other than 1 and 2 change nothing.
		default:
			break;
		}
	}

	/**
	 * 切换Activity
	 * 
	 * @param clazz
	 */
	private void changeActivity(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		// switchActivity is keyed by the class name and returns the view to show; the frame is
		// emptied first, so it holds one child at a time.
		View v = switchActivity(clazz.getName(), intent);
		contentView.removeAllViews();
		contentView.addView(v);
	}

	/**
	 * 切换Activity
	 * 
	 * @param id
	 *            Tag
	 * @param intent
	 *            Intent
	 */
	private void changeActivity(String id, Intent intent) {
		// Same as the class overload, but with a key chosen by the caller.
		View v = switchActivity(id, intent);
		contentView.removeAllViews();
		contentView.addView(v);
	}

	/**
	 * 切换Activity
	 * 
	 * @param id
	 *            Tag
	 * @param clazz
	 *            Class
	 */
	public void changeActivityForPaper(String id, Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		// The id is both the FLAG extra and the switch key, so the same class opened with
		// different ids gets separate entries.
		intent.putExtra("FLAG", id);
		View v = switchActivity(id, intent);
		contentView.removeAllViews();
		contentView.addView(v);
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// 定位服务的客户端
		mLocationClient = new LocationClient(this);

		// 注册定位监听
		mLocationClient.registerLocationListener(mBDLocationListener);

		// 设置定位的选项
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll asks for coordinates in Baidu's BD-09 longitude and latitude system, which is
		// what the GeoPoint in onReceiveLocation is built from.
		option.setCoorType("bd09ll");
		// 设置两次请求定位的间隔
		option.setScanSpan(5000);
		// An address is requested so that getCity, getDistrict and getStreet return values in the
		// listener.
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);

		// Options are set here, but the client starts in onResume and stops in onPause.
		mLocationClient.setLocOption(option);
	}

	private void saveLocation(String city, String district, String street,
			String longitude, String latitude) {

		// A fixed fallback string replaces an empty city; empty district and street become empty
		// strings and missing coordinates become 0, so all five keys are written on every call.
		if (StringKit.isEmpty(city)) {
			city = "\u706b\u661f";
		}
		if (StringKit.isEmpty(district)) {
			district = "";
		}
		if (StringKit.isEmpty(street)) {
			street = "";
		}
		if (StringKit.isEmpty(longitude)) {
			longitude = "0";
		}
		if (StringKit.isEmpty(latitude)) {
			latitude = "0";
		}

		PreferenceKit.putString(this, "loc_city", city);
		PreferenceKit.putString(this, "loc_district", district);
		PreferenceKit.putString(this, "loc_street", street);
		PreferenceKit.putString(this, "loc_longitude", longitude);
		PreferenceKit.putString(this, "loc_latitude", latitude);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Badges are recomputed on each resume as well as on DataCenter notifications through
		// update.
		initNewFlag();

		// A task that is PENDING or FINISHED is replaced with a new one, since an AsyncTask
		// instance can be executed only once.
		if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
			mTask = new GetWeatherTask();
			mTask.execute();
		}

		// 开始定位
		mLocationClient.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// getCheckedRadioButtonId returns -1 when nothing is checked, which onCreate reads as no
		// selection; these statics persist only while the process lives.
		PreferenceHelper.mainLeftCheck = mGroupLeft.getCheckedRadioButtonId();
		PreferenceHelper.mainRightCheck = mGroupRight.getCheckedRadioButtonId();
		// 停止定位
		mLocationClient.stop();
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops DataCenter's observer from holding and notifying this destroyed
		// activity.
		DataCenter.observer.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// For MENU and BACK only the ACTION_UP event is handled and reported as consumed; their
		// ACTION_DOWN events, like all other keys, go to super.
		boolean flag = true;
		if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (menu != null) {
				menu.toggle();
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * @return 获取刷新按钮
	 */
	public View getRefreshBtn() {
		return mRefreshBtn;
	}

	/**
	 * @return 获取进度条
	 */
	public ProgressBar getMoreProgress() {
		return mMoreProgress;
	}

}
