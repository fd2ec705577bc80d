/*
 * Shows one points gift's details and lets the user either exchange it or use a gift already
 * exchanged. onCreate reads the gift id, an optional exchange-record id and a can-exchange flag
 * from the launching Intent, wires the views and buttons, then starts GetGiftDetailTask, which
 * hides the content behind a progress indicator until the server answers and then fills every
 * field. The exchange button runs ExchangeGiftTask, and the use button runs UseGiftTask after a
 * confirmation dialog. On a "0" code either task sets RESULT_OK and finishes so the caller can
 * refresh, while a "4" code opens PointsLoginActivity instead.
 */
package com.garviDor.suzhou001.ui.points;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.PointsGiftDetail;
import com.garviDor.suzhou001.data.PointsServiceCenter;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParseException;

public class PointsDetailActivity extends BackActivity {

	/**
	 * Log tag for GetGiftDetailTask's failures; the other two tasks print stack traces instead.
	 */
	private final String TAG = getClass().getSimpleName();

	private String mGiftId;
	/**
	 * A non-empty value switches the screen to use mode in initView and is the id UseGiftTask
	 * sends.
	 */
	private String mGiftExchangeId;
	/**
	 * Read with a default of false, so a launch without this extra never shows the exchange
	 * button.
	 */
	private boolean mCanExchange;

	/**
	 * Holds the last successfully loaded detail; it is only written in
	 * GetGiftDetailTask.onPostExecute.
	 */
	private PointsGiftDetail detail;

	private LinearLayout content;
	private ImageView giftImg;
	private TextView giftTitle;
	private TextView giftCoin;
	private TextView giftTotalNum;
	private TextView giftLeftNum;
	private TextView giftDayNum;
	private TextView giftDayLeft;
	private TextView giftDayTime;
	private TextView giftExchangeTime;
	private TextView giftUseTime;
	private TextView giftContent;
	private ImageButton exchangeBtn;
	private ImageButton useBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_gift_detail);
		setTitle(R.string.points_detail_title);

		// These extra keys must match the ones PointsExchangeActivity puts when it opens this
		// screen.
		mGiftId = getIntent().getStringExtra("com.garviDor.suzhou001.gift_id");
		mGiftExchangeId = getIntent().getStringExtra("com.garviDor.suzhou001.gift_exchange_id");
		mCanExchange = getIntent().getBooleanExtra("com.garviDor.suzhou001.gift_can_exchange", false);

		initView();

		// Started after initView because the task's onPreExecute hides the content view, which
		// must already be looked up.
		new GetGiftDetailTask(mGiftId).execute();
	}

	private void initView() {
		content = (LinearLayout) findViewById(R.id.gift_detail_main);
		giftImg = (ImageView) findViewById(R.id.points_gift_img);
		giftTitle = (TextView) findViewById(R.id.points_gift_title);
		giftCoin = (TextView) findViewById(R.id.gift_exchange_coins);
		giftTotalNum = (TextView) findViewById(R.id.gift_total_num);
		giftLeftNum = (TextView) findViewById(R.id.gift_left_num);
		giftDayNum = (TextView) findViewById(R.id.gift_day_num);
		giftDayLeft = (TextView) findViewById(R.id.gift_day_left);
		giftDayTime = (TextView) findViewById(R.id.gift_day_time);
		giftExchangeTime = (TextView) findViewById(R.id.gift_time);
		giftUseTime = (TextView) findViewById(R.id.gift_use_time);
		giftContent = (TextView) findViewById(R.id.gift_content);
		exchangeBtn = (ImageButton) findViewById(R.id.gift_exchange_btn);
		useBtn = (ImageButton) findViewById(R.id.gift_use_btn);

		exchangeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a new task, so repeated taps send repeated exchange requests.
				new ExchangeGiftTask(mGiftId).execute();
			}
		});

		useBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(PointsDetailActivity.this).setTitle("提示").setMessage("是否确定使用?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Runs only on the positive button; the negative button just
								// cancels the dialog.
								new UseGiftTask(mGiftExchangeId).execute();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
			}
		});

		// The exchange-record id wins over the flag: with an id present and the flag true, only
		// the use button shows.
		if (StringKit.isNotEmpty(mGiftExchangeId)) {
			// 通过前往兑换进来的，有档案库ID
			exchangeBtn.setVisibility(View.GONE);
			useBtn.setVisibility(View.VISIBLE);
		} else {
			// 可兑换列表通过进来
			useBtn.setVisibility(View.GONE);
			if (mCanExchange) {
				exchangeBtn.setVisibility(View.VISIBLE);
			} else {
				exchangeBtn.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Keeps at most the first 10 characters, so a 19-character value yields its first 10 and an
	 * 8-character value comes back unchanged; null becomes an empty string so the concatenations
	 * below never print "null".
	 */
	static String datePart(String time) {
		if (time == null) {
			return "";
		}
		return time.length() > 10 ? time.substring(0, 10) : time;
	}

	/**
	 * 使用奖品任务
	 */
	class UseGiftTask extends AsyncTask<Void, Void, PointsServiceCenter.Result> {
		private String exchangeId;

		public UseGiftTask(String exchangeId) {
			this.exchangeId = exchangeId;
		}

		@Override
		protected PointsServiceCenter.Result doInBackground(Void... params) {
			PointsServiceCenter.Result result = null;
			try {
				result = PointsServiceCenter.useGift(exchangeId);
			} catch (XmlParseException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(PointsServiceCenter.Result result) {
			if (result != null) {
				// The server code is compared as a string, so a missing code falls through to the
				// final branch and shows the server message.
				if ("0".equals(result.getCode())) {
					MyToast.show(PointsDetailActivity.this.getString(R.string.gift_use_success));
					// Setting the result before finish lets the caller's onActivityResult see
					// RESULT_OK and reload its data.
					PointsDetailActivity.this.setResult(RESULT_OK);
					PointsDetailActivity.this.finish();
				} else if ("16".equals(result.getCode())) {
					MyToast.show(PointsDetailActivity.this.getString(R.string.gift_beyond_top));
				} else if ("4".equals(result.getCode())) {
					// 未登录
					Intent intent = new Intent(PointsDetailActivity.this, PointsLoginActivity.class);
					// This screen stays open under the login screen, so the user can return and
					// retry.
					PointsDetailActivity.this.startActivity(intent);
				} else {
					MyToast.show(result.getMessage());
				}
			} else {
				MyToast.show(PointsDetailActivity.this.getString(R.string.gift_use_fail));
			}

		}
	}

	class GetGiftDetailTask extends AsyncTask<Void, Void, PointsGiftDetail> {

		private String giftId;

		public GetGiftDetailTask(String giftId) {
			this.giftId = giftId;
		}

		@Override
		protected PointsGiftDetail doInBackground(Void... params) {
			// Any exception is logged and turned into null, which onPostExecute shows as a load
			// failure.
			PointsGiftDetail detail = null;
			try {
				detail = PointsServiceCenter.getPointsGiftDetail(giftId);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return detail;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PointsDetailActivity.this.showProgress();
			content.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(PointsGiftDetail result) {
			PointsDetailActivity.this.hideProgress();
			if (result != null) {
				// Content is revealed only on success; after a failure it stays hidden and only
				// the toast appears.
				content.setVisibility(View.VISIBLE);
				detail = result;
				String img = result.getTrophyPicSmall();
				if (StringKit.isNotEmpty(img)) {
					// 加载图片
					final ProgressBar progress = (ProgressBar) findViewById(R.id.points_gift_progress);
					progress.setVisibility(View.VISIBLE);
					// Both the raw URL and its encoded form go to ImageCache; the callback hides
					// the spinner and shows the drawable.
					String eurl = YLPrivateEncode.encode(img);
					ImageCache.load(img, eurl, new ImageCache.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							progress.setVisibility(View.GONE);
							giftImg.setImageDrawable(imageDrawable);
						}
					});
				}
				giftTitle.setText(result.getTrophyName());
				// Counts and coin values are shown exactly as the server strings arrive, with no
				// formatting.
				giftCoin.setText(result.getTrophyCoin());
				giftTotalNum.setText(result.getTrophyAmountTotal());
				giftLeftNum.setText(result.getTrophyAmountRemain());
				giftDayNum.setText(result.getTrophyAmountPerDayLimit());
				giftDayLeft.setText(result.getTrophyExchangeNum());
				giftDayTime.setText(result.getTrophyExchangeTime());
				// Only the first 10 characters of each time are shown, so a "YYYY-MM-DD hh:mm:ss"
				// value shows as "YYYY-MM-DD". A shorter value is shown whole and a missing one as
				// empty.
				giftExchangeTime.setText(datePart(result.getTrophyExchangeStartTime()) + " 至 "
						+ datePart(result.getTrophyExchangeEndTime()));
				giftUseTime.setText(datePart(result.getTrophyUseStartTime()) + " 至 "
						+ datePart(result.getTrophyUseEndTime()));
				giftContent.setText(result.getTrophyIntroduction());

			} else {
				MyToast.show(R.string.get_gift_detail_fail);
			}
		}

	}

	/**
	 * 兑换礼品的任务
	 */
	class ExchangeGiftTask extends AsyncTask<Void, Void, PointsServiceCenter.Result> {
		private String giftId;

		public ExchangeGiftTask(String giftId) {
			this.giftId = giftId;
		}

		@Override
		protected PointsServiceCenter.Result doInBackground(Void... params) {
			PointsServiceCenter.Result result = null;
			try {
				// A null result from a parse failure is shown as the exchange-failure toast in
				// onPostExecute.
				result = PointsServiceCenter.exchangeGift(giftId);
			} catch (XmlParseException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(PointsServiceCenter.Result result) {
			if (result != null) {
				if ("0".equals(result.getCode())) {
					// Besides returning RESULT_OK, a successful exchange stores the
					// my_gift_refresh preference as true before finishing.
					PointsDetailActivity.this.setResult(RESULT_OK);
					MyToast.show(PointsDetailActivity.this.getString(R.string.gift_exchange_success));
					PreferenceKit.putBoolean(PointsDetailActivity.this, "my_gift_refresh",
							true);
					PointsDetailActivity.this.finish();
				} else if ("4".equals(result.getCode())) {
					// 未登录
					Intent intent = new Intent(PointsDetailActivity.this, PointsLoginActivity.class);
					PointsDetailActivity.this.startActivity(intent);
				} else {
					// Any other code, including "16" which UseGiftTask handles separately, shows
					// the server's message text.
					MyToast.show(result.getMessage());
				}
			} else {
				MyToast.show(PointsDetailActivity.this.getString(R.string.gift_exchange_fail));
			}
		}
	}

}
