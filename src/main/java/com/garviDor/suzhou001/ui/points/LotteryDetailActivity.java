/*
 * Shows one points-shop lottery prize and lets the user start a draw for it. onCreate reads the
 * prize id and the user's coin balance from the intent and binds the views. It then runs
 * GetlotteryDetailTask, which fetches the prize off the main thread and, on success, fills the
 * views and wires the draw button. The button sends the user to log in, or starts
 * SlotMachineActivity when the balance covers the cost, or shows a shortage toast.
 */
package com.garviDor.suzhou001.ui.points;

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

public class LotteryDetailActivity extends BackActivity {
	private final String TAG = getClass().getSimpleName();

	private LinearLayout content;
	private ImageView lotteryImg;
	private TextView lotteryTitle;
	private TextView lotteryCoin;
	private TextView lotteryTotalNum;
	private TextView lotteryLeftNum;
	private TextView lotteryDayNum;
	private TextView lotteryDayLeft;
	private TextView lotteryDayTime;
	private TextView lotteryExchangeTime;
	private TextView lotteryUseTime;
	private TextView lotteryContent;
	private ImageButton lotteryBtn;
	private PointsGiftDetail detail;
	private String mlotteryId;
	/**
	 * The user's coin balance as passed in by the caller, compared against the prize cost.
	 */
	private long mlotteryCoin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_detail_activity);
		setTitle(R.string.points_detail_title);

		mlotteryId = getIntent().getStringExtra(
				"com.garviDor.suzhou001.gift_id");
		String coin = getIntent().getStringExtra(
				"com.garviDor.suzhou001.gift_coin");
		// The gift_coin extra must hold a decimal integer string, since Long.parseLong throws for
		// null or any other text.
		mlotteryCoin = Long.parseLong(coin);
		initView();
		// initView must run first, because the task's onPreExecute hides the content view and
		// would find it null otherwise.
		new GetlotteryDetailTask(mlotteryId).execute();
	}

	private void initView() {
		content = (LinearLayout) findViewById(R.id.lottery_detail_main);
		lotteryImg = (ImageView) findViewById(R.id.points_lottery_img);
		lotteryTitle = (TextView) findViewById(R.id.points_lottery_title);
		lotteryCoin = (TextView) findViewById(R.id.lottery_exchange_coins);
		lotteryTotalNum = (TextView) findViewById(R.id.lottery_total_num);
		lotteryLeftNum = (TextView) findViewById(R.id.lottery_left_num);
		lotteryDayNum = (TextView) findViewById(R.id.lottery_day_num);
		lotteryDayLeft = (TextView) findViewById(R.id.lottery_day_left);
		lotteryDayTime = (TextView) findViewById(R.id.lottery_day_time);
		lotteryExchangeTime = (TextView) findViewById(R.id.lottery_time);
		lotteryUseTime = (TextView) findViewById(R.id.lottery_use_time);
		lotteryContent = (TextView) findViewById(R.id.lottery_content);
		lotteryBtn = (ImageButton) findViewById(R.id.lottery_exchange_btn);
	}

	class GetlotteryDetailTask extends
			AsyncTask<Void, Void, PointsGiftDetail> {
		private String lotteryId;

		public GetlotteryDetailTask(String lotteryId) {
			this.lotteryId = lotteryId;
		}

		@Override
		protected PointsGiftDetail doInBackground(Void... params) {
			PointsGiftDetail detail = null;
			try {
				detail = PointsServiceCenter.getPointsLotteryDetail(lotteryId);
			} catch (Exception e) {
				// Any failure is logged and becomes a null result, which onPostExecute reports
				// with a failure toast.
				Logger.e(TAG, e.getMessage(), e);
			}
			return detail;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
			// The details stay hidden until a result arrives, so half-filled views are not shown.
			content.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(final PointsGiftDetail result) {
			hideProgress();

			if (result != null) {

				content.setVisibility(View.VISIBLE);
				LotteryDetailActivity.this.detail = result;
				String img = result.getTrophyPicSmall();
				if (StringKit.isNotEmpty(img)) {
					// The spinner is shown only when there is an image to load; the load callback
					// hides it again.
					final ProgressBar progress = (ProgressBar) findViewById(R.id.points_lottery_progress);
					progress.setVisibility(View.VISIBLE);
					String eurl = YLPrivateEncode.encode(img);
					ImageCache.load(img, eurl, new ImageCache.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							progress.setVisibility(View.GONE);
							lotteryImg.setImageDrawable(imageDrawable);
						}
					});
				}
				lotteryTitle.setText(result.getTrophyName());
				lotteryCoin.setText(result.getTrophyCoin());
				lotteryTotalNum.setText(result.getTrophyAmountTotal());
				lotteryLeftNum.setText(result.getTrophyAmountRemain());
				lotteryDayNum.setText(result.getTrophyAmountPerDayLimit());
				lotteryDayLeft.setText(result.getTrophyExchangeNum());
				lotteryDayTime.setText(result.getTrophyExchangeTime());
				// Keeps only the first ten characters of each time. A shorter value is shown whole
				// and a missing one as empty.
				lotteryExchangeTime.setText(PointsDetailActivity.datePart(result.getTrophyExchangeStartTime())
						+ " 至 "
						+ PointsDetailActivity.datePart(result.getTrophyExchangeEndTime()));
				lotteryUseTime.setText(PointsDetailActivity.datePart(result.getTrophyUseStartTime())
						+ " 至 "
						+ PointsDetailActivity.datePart(result.getTrophyUseEndTime()));
				lotteryContent.setText(result.getTrophyIntroduction());
				// The cost string is parsed as a long, and the button is only ever made visible
				// here, so with too few coins it keeps whatever visibility the layout gives it.
				// Example: a balance of 500 and a cost of 300 shows the button, while a cost of
				// 800 leaves it as it was.
				if (mlotteryCoin >= Long.parseLong(result.getTrophyCoin()))
					lotteryBtn.setVisibility(View.VISIBLE);
				
				lotteryBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The inner if/else is one statement, so the final else belongs to the
						// login check. Logged-out users go to PointsLoginActivity. Logged-in users
						// with enough coins go to the slot machine with the gift id and name, and
						// the rest get a shortage toast. The balance is checked again here because
						// the listener is attached whatever the balance.
						if (PreferenceKit
								.getBoolean(
										LotteryDetailActivity.this,
										"com.garviDor.suzhou001.is_login"))
							if (mlotteryCoin >= Long.parseLong(result
									.getTrophyCoin())) {
								Intent intent = new Intent(
										LotteryDetailActivity.this,
										SlotMachineActivity.class);
								intent.putExtra(
										"com.garviDor.suzhou001.gift_id",
										mlotteryId);
								intent.putExtra(
										"com.garviDor.suzhou001.gift_name",
										result.getTrophyName());
								startActivity(intent);
							}
							else 
								MyToast.show(R.string.lack_of_coin);
						else{
							Intent intent = new Intent(
									LotteryDetailActivity.this,
									PointsLoginActivity.class);
							startActivity(intent);
						}
							
					}
				});
			} else {
				MyToast.show(R.string.get_gift_detail_fail);
			}

		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Sets RESULT_OK each time the activity stops, so a caller that started it for a result
		// sees OK whatever happened on this screen.
		setResult(RESULT_OK);
	}
}
