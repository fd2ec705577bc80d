/*
 * Shows the user's phone number, point balance and two gift grids, loading each over the network
 * in its own AsyncTask. GetPointsInfoTask runs first; when it gets back a non-empty phone number
 * and was created with refreshGift set, it starts GetMyGiftsTask and GetUsedGiftsTask, which fill
 * the upper and lower grids and keep their lists in fields for the click listeners. Tapping an
 * item in the upper grid opens PointsDetailActivity for a result, and a RESULT_OK reply reloads
 * both grids. Tapping a used gift opens the same screen without waiting for a result.
 */
package com.garviDor.suzhou001.ui.points;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.PointsGift;
import com.garviDor.suzhou001.bean.PointsInfo;
import com.garviDor.suzhou001.data.PointsServiceCenter;
import com.garviDor.suzhou001.ui.BaseActivity;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

/****
 * 市民积分兑奖活动
 *
 */
public class PointsMyGiftActivity extends BaseActivity {

	
	private final String TAG = getClass().getSimpleName();
	//积分礼品界面数据
	private Button pointsRuleBtn;
	private TextView userTel;
	private TextView userPoint;
	private TextView mUsedGiftText;
	private GridView giftList;
	private GridView usedGiftList;
	private ProgressBar mProgress1;
	private ProgressBar mProgress2;
	
	private PointsItemAdapter mAdapter;
	private PointsItemAdapter mUsedAdapter;
	/**
	 * Last list loaded into the upper grid. It stays null until the first successful load, and
	 * onItemClick indexes into it by grid position.
	 */
	private List<PointsGift> mMyGitfList = null;
	private List<PointsGift> mUsedGitfList = null;
	/**
	 * Sent with startActivityForResult from the upper grid and checked again in onActivityResult.
	 */
	private static final int REQUEST_USE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_my_gift);
		setTitle(R.string.points_my_gift);
		//设置积分界面布局，并且请求网络数据
		initView();
		// Passing true lets this first info request go on to load both gift lists once the phone
		// number arrives.
		new GetPointsInfoTask(true).execute();
	}

	private void initView() {
		//积分界面ID
		userTel = (TextView) findViewById(R.id.user_tel);
		userPoint = (TextView) findViewById(R.id.user_point);
		mUsedGiftText = (TextView)findViewById(R.id.used_gift_text);
		//设置礼品获取界面 和 已使用礼品界面
		giftList = (GridView) findViewById(R.id.my_gift_list);
		giftList.setOnItemClickListener(onItemClick);
		usedGiftList = (GridView) findViewById(R.id.used_gift_list);
		usedGiftList.setOnItemClickListener(onItemClick2);
		mProgress1 = (ProgressBar) findViewById(R.id.my_gift_progress);
		mProgress2 = (ProgressBar) findViewById(R.id.used_gift_progress);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this request passes false: it only refreshes
		// the phone number and points and leaves the grids alone.
		new GetPointsInfoTask(false).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the detail screen reloads the grids; backing out leaves
		// them unchanged.
		if (requestCode == REQUEST_USE && resultCode == RESULT_OK) {
			new GetMyGiftsTask().execute();
			new GetUsedGiftsTask().execute();
		}
	}

	
	//可获取到的礼品列表
	private class GetMyGiftsTask extends AsyncTask<String, Void, List<PointsGift>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress1.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<PointsGift> doInBackground(String... params) {
			List<PointsGift> list = null;
			try {
				// Argument 1 selects the list for the upper grid, while GetUsedGiftsTask asks for
				// 2. A parse failure is logged and yields null.
				list = PointsServiceCenter.getMyGiftList(1);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<PointsGift> result) {
			super.onPostExecute(result);
			mProgress1.setVisibility(View.GONE);
			// On null the progress bar is still hidden, but the grid keeps whatever it showed
			// before.
			if (result != null) {
				mMyGitfList = result;
				// Each successful load builds a fresh adapter around the new list rather than
				// updating the old one.
				mAdapter = new PointsItemAdapter(PointsMyGiftActivity.this, mMyGitfList, 0, false);
				giftList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	// 已兑换的和领取的礼品列表
	private class GetUsedGiftsTask extends AsyncTask<String, Void, List<PointsGift>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress2.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<PointsGift> doInBackground(String... params) {
			List<PointsGift> list = null;
			try {
				list = PointsServiceCenter.getMyGiftList(2);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<PointsGift> result) {
			super.onPostExecute(result);
			mProgress2.setVisibility(View.GONE);
			if (result != null) {
				mUsedGitfList = result;
				mUsedAdapter = new PointsItemAdapter(PointsMyGiftActivity.this, mUsedGitfList, 0, false);
				usedGiftList.setAdapter(mUsedAdapter);
				mUsedAdapter.notifyDataSetChanged();
			} else {
				// With no list loaded, the heading above the lower grid is hidden.
				mUsedGiftText.setVisibility(View.GONE);
			}
		}

	}

	class GetPointsInfoTask extends AsyncTask<String, Void, PointsInfo> {
		
		private boolean refreshGift;
		
		public GetPointsInfoTask(boolean refreshGift) {
			this.refreshGift = refreshGift;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * 取得市民积分的信息
		 */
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

		@Override
		protected void onPostExecute(PointsInfo result) {
			super.onPostExecute(result);
			//请求到数据
			if (result != null) {
				// An empty phone number means the gift lists are not loaded: the number is blanked
				// and the used-gift heading hidden, though the balance below is still shown.
				if (StringKit.isNotEmpty(result.getUserTel())) {
					userTel.setText(result.getUserTel());
					//刷新礼物
					if (refreshGift) {
						new GetMyGiftsTask().execute();
						new GetUsedGiftsTask().execute();
					}
				} else {
					userTel.setText("");
					mUsedGiftText.setVisibility(View.GONE);
				}
				userPoint.setText(result.getBonusCoinsFormatted());
			}
		}
	}	
	
	//可获取的礼品列表 点击监听事件
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {

					// If the list has not loaded yet, get throws, and the catch below logs it
					// instead of opening the detail screen.
					PointsGift g = mMyGitfList.get(position);
					Intent intent = new Intent(PointsMyGiftActivity.this, PointsDetailActivity.class);
					intent.putExtra("com.garviDor.suzhou001.gift_exchange_id", g.getTrophyExchangeId());
					intent.putExtra("com.garviDor.suzhou001.gift_id", g.getTrophyId());
					// Both the exchange id and the gift id go to the detail screen, and a
					// RESULT_OK return triggers onActivityResult to reload the grids.
					startActivityForResult(intent, REQUEST_USE);
					
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	//已获得的礼品列表 点击监听事件
	AdapterView.OnItemClickListener onItemClick2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				PointsGift g = mUsedGitfList.get(position);
				Intent intent = new Intent(PointsMyGiftActivity.this, PointsDetailActivity.class);
				// Only the gift id is sent, and the screen is started without a result, so coming
				// back here does not reload the grids.
				intent.putExtra("com.garviDor.suzhou001.gift_id", g.getTrophyId());
				startActivity(intent);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}

	};
}
