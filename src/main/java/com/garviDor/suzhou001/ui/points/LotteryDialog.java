/*
 * Dialog that reports the outcome of a draw. The caller passes the win flag and prize name through
 * setLotteryDialog before the dialog is created. onCreate then either shows the prize name, or
 * hides the win section and shows a failure text. Both buttons share one listener: one closes the
 * dialog, and the other opens PointsMainActivity marked as coming from the slot machine.
 */
package com.garviDor.suzhou001.ui.points;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garviDor.suzhou001.R;

public class LotteryDialog extends Dialog {
	private LinearLayout mLlAwardNoti;
	private TextView mTvIntroduction;
	private TextView mTvAwardName;
	private Button mBtGoOnLottery;
	private Button mBtCheckLottery;
	private ImageView mIvLine;
	private Context context;
	private boolean isAward = false;
	private String awardName = null;

	public LotteryDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LotteryDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Must be called before the dialog is first shown, since onCreate reads these values only
	 * once.
	 */
	public void setLotteryDialog(boolean isAward, String awardName) {
		this.isAward = isAward;
		this.awardName = awardName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_dialog);
		mLlAwardNoti = (LinearLayout) findViewById(R.id.lottery_noti);
		mTvIntroduction = (TextView) findViewById(R.id.lottery_introduction);
		mTvAwardName = (TextView) findViewById(R.id.lottery_name);
		mBtGoOnLottery = (Button) findViewById(R.id.go_on_lottery);
		mBtCheckLottery = (Button) findViewById(R.id.check_lottery);
		mIvLine = (ImageView) findViewById(R.id.lottery_line);

		if (isAward) {
			mTvAwardName.setText(awardName);
		} else {
			// On a loss the notice block, divider and record button are all hidden, leaving only
			// the continue button.
			mLlAwardNoti.setVisibility(View.GONE);
			mIvLine.setVisibility(View.GONE);
			mBtCheckLottery.setVisibility(View.GONE);
			mTvIntroduction.setText(R.string.lottery_failed);
		}

		mBtGoOnLottery.setOnClickListener(onClick);
		mBtCheckLottery.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// 继续夺宝
			case R.id.go_on_lottery:
				dismiss();
				break;

			// 查看中奖记录
			case R.id.check_lottery:
				Intent intent = new Intent(context, PointsMainActivity.class);
				intent.putExtra("from_slot", true);
				// CLEAR_TOP removes the activities above an existing PointsMainActivity in the
				// task; the dialog itself is not dismissed in this branch.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

}
