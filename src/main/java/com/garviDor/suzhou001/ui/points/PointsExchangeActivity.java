/*
 * Shows the user's phone number and coin balance above two paged grids of gifts, an exchangeable
 * list and a lottery list, six items per page in three columns. GetPointsInfoTask runs on every
 * onResume without touching the lists, and with refreshGift true from onCreate and after a detail
 * screen returns RESULT_OK. When the balance string is non-empty, that refresh starts
 * GetMyGiftsTask and GetMyLotteryTask, whose results rebuild the pagers through initData and
 * initLotteryData. Item clicks turn page and grid position back into a list index and open a
 * detail screen with startActivityForResult. userCoin, the page counters and the gift lists are
 * shared between the tasks and the click listeners.
 */
package com.garviDor.suzhou001.ui.points;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.IndexerView;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.PointsGift;
import com.garviDor.suzhou001.bean.PointsInfo;
import com.garviDor.suzhou001.data.PointsServiceCenter;
import com.garviDor.suzhou001.ui.BaseActivity;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 积分兑换页面
 */
public class PointsExchangeActivity extends BaseActivity {

	private final String TAG = getClass().getSimpleName();

	private TextView userTel;
	private TextView userPoint;
	private RelativeLayout mExchangeableContainer;
	private RelativeLayout mNotExchangeableContainer;
	private ViewPager mViewPager1;
	private IndexerView mIndexer1;
	private ViewPager mViewPager3;
	private IndexerView mIndexer3;
	private ProgressBar mProgress1;
	private ProgressBar mProgress3;
	private MyViewPagerAdapter adapter1;
	private MyViewPagerAdapter adapter3;
	private ArrayList<GridView> array1;
	private ArrayList<GridView> array3;

	/**
	 * The float form feeds the Math.ceil page count and the int form feeds index arithmetic; both
	 * must stay equal.
	 */
	private static final float PRICE_PAGE_SIZE = 6f;
	private static final int PRICE_PAGE_SIZE_INT = 6;
	private int currentPage1 = 0;// 记录当前可兑换奖品的当前页，默认为第（0）页
	private int currentPage2 = 0;// 记录列表2的当前页，默认为第（0）页
	private int currentPage3 = 0;// 记录抽奖列表的当前页，默认为第（0）页

	private Button pointsRuleBtn;

	private List<PointsGift> mGiftList1 = null;
	private List<PointsGift> mGiftList2 = null;
	private List<PointsGift> mGiftList3 = null;
	/**
	 * Shared by every detail launch, so any detail screen returning RESULT_OK triggers a full
	 * reload.
	 */
	private static final int REQUEST_EXCHANGE = 0;
	/**
	 * Raw balance string from the last info load; it stays null until one succeeds, and
	 * onItemClick1 parses it.
	 */
	private String userCoin;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_exchange);

		initView();
		new GetPointsInfoTask(true).execute();
	}

	
	private void initView() {
		userTel = (TextView) findViewById(R.id.user_tel);
		userPoint = (TextView) findViewById(R.id.user_point);
		mViewPager1 = (ViewPager) findViewById(R.id.exchangeable_viewpager);
		mViewPager3 = (ViewPager) findViewById(R.id.lottery_viewpager);
		mIndexer1 = (IndexerView) findViewById(R.id.exchangeable_indexviewer);
		mIndexer3 = (IndexerView) findViewById(R.id.lottery_indexviewer);
		mProgress1 = (ProgressBar) findViewById(R.id.exchange_progress1);
		mProgress3 = (ProgressBar) findViewById(R.id.exchange_progress3);

		mExchangeableContainer = (RelativeLayout) findViewById(R.id.exchangeable_container);
		mNotExchangeableContainer = (RelativeLayout) findViewById(R.id.not_exchangeable_container);

	}

	private void initData() {
		// Float division rounds partial pages up: 13 gifts give 13/6 = 2.17, so 3 pages, and an
		// empty list gives 0 pages.
		int PageCount1 = (int) Math.ceil(mGiftList1.size() / PRICE_PAGE_SIZE);
		array1 = new ArrayList<GridView>();
		for (int i = 0; i < PageCount1; i++) {
			GridView appPage = new GridView(this);
			// Each page's adapter gets the whole list together with its own page index i.
			appPage.setAdapter(new PointsItemAdapter(this, mGiftList1, i, true));
			appPage.setNumColumns(3);
			appPage.setOnItemClickListener(onItemClick1);
			array1.add(appPage);
		}
		adapter1 = new MyViewPagerAdapter(this, array1);
		mViewPager1.setAdapter(adapter1);
		// The counter is reset because the newly set adapter starts on page 0, and the indexer is
		// sized to the new page count.
		currentPage1 = 0;
		mIndexer1.initView(array1.size(), 0);
		mViewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				mIndexer1.setCurrentPosition(arg0);
				// The click handler adds this page offset to the grid position, so it must track
				// the visible page.
				currentPage1 = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initLotteryData() {
		// Same rounding as initData; it runs on the list after GetMyLotteryTask has sorted it.
		int PageCount3 = (int) Math.ceil(mGiftList3.size() / PRICE_PAGE_SIZE);
		array3 = new ArrayList<GridView>();
		for (int i = 0; i < PageCount3; i++) {
			GridView appPage = new GridView(this);
			appPage.setAdapter(new PointsItemAdapter(this, mGiftList3, i, true));
			appPage.setNumColumns(3);
			appPage.setOnItemClickListener(onItemClick3);
			array3.add(appPage);
		}

		adapter3 = new MyViewPagerAdapter(this, array3);
		mViewPager3.setAdapter(adapter3);
		currentPage3 = 0;
		mIndexer3.initView(array3.size(), 0);
		mViewPager3.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				mIndexer3.setCurrentPosition(arg0);
				currentPage3 = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	// 可兑换奖品项目的点击事件
	AdapterView.OnItemClickListener onItemClick1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			try {
				// Page-relative position becomes a list index: page 2, grid position 4 gives 2 * 6
				// + 4 = 16.
				int posion = (int) ((currentPage1 * PRICE_PAGE_SIZE_INT) + arg2);
				PointsGift gift = mGiftList1.get(posion);
				Intent intent = new Intent(PointsExchangeActivity.this, PointsDetailActivity.class);
				intent.putExtra("com.garviDor.suzhou001.gift_id", gift.getTrophyId());
				// An equal balance is enough: with 500 coins, a 500-coin gift opens with exchange
				// allowed; a null or non-numeric balance throws, and the catch below logs it and
				// opens nothing.
				if (Long.parseLong(userCoin) >= Long.parseLong(gift.getTrophyCoin())) {
					// 大于等于积分才可兑换
					intent.putExtra("com.garviDor.suzhou001.gift_can_exchange", true);
				} else {
					intent.putExtra("com.garviDor.suzhou001.gift_can_exchange", false);
				}
				PointsExchangeActivity.this.startActivityForResult(intent, REQUEST_EXCHANGE);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	// 列表2项目的点击事件
	AdapterView.OnItemClickListener onItemClick2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			try {
				int posion = (int) ((currentPage2 * PRICE_PAGE_SIZE_INT) + arg2);
				PointsGift gift = mGiftList2.get(posion);
				Intent intent = new Intent(PointsExchangeActivity.this, PointsDetailActivity.class);
				intent.putExtra("com.garviDor.suzhou001.gift_id", gift.getTrophyId());
				// No can-exchange extra is put, so PointsDetailActivity reads false and hides its
				// exchange button.
				PointsExchangeActivity.this.startActivityForResult(intent, REQUEST_EXCHANGE);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	// 幸运大抽奖项目的点击事件
	AdapterView.OnItemClickListener onItemClick3 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			try {
				int posion = (int) ((currentPage3 * PRICE_PAGE_SIZE_INT) + arg2);
				PointsGift gift = mGiftList3.get(posion);
				Intent intent = new Intent(PointsExchangeActivity.this, LotteryDetailActivity.class);
				intent.putExtra("com.garviDor.suzhou001.gift_id", gift.getTrophyId());
				// The raw balance string is handed to the lottery screen along with the gift id.
				intent.putExtra("com.garviDor.suzhou001.gift_coin", userCoin);
				PointsExchangeActivity.this.startActivityForResult(intent, REQUEST_EXCHANGE);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_EXCHANGE && resultCode == RESULT_OK) {
			// Reloads both the balance and the lists because the balance or the available gifts
			// may have changed.
			new GetPointsInfoTask(true).execute();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the balance only; the lists are reloaded only through the refreshGift path.
		new GetPointsInfoTask(false).execute();
	}

	/**
	 * 异步获取可兑换礼品列表
	 */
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
				list = PointsServiceCenter.getPointsGiftList();
			} catch (XmlParseException e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<PointsGift> result) {
			super.onPostExecute(result);
			mProgress1.setVisibility(View.GONE);
			if (result != null) {
				// The list is replaced before initData because initData pages through mGiftList1.
				mGiftList1 = result;
				PointsExchangeActivity.this.initData();
			}
		}
	}

	/**
	 * 幸运抽奖列表请求
	 */
	private class GetMyLotteryTask extends AsyncTask<String, Void, List<PointsGift>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress3.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<PointsGift> doInBackground(String... params) {
			List<PointsGift> list = null;
			try {
				list = PointsServiceCenter.getPointsLotteryList();
			} catch (XmlParseException e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<PointsGift> result) {
			super.onPostExecute(result);
			mProgress3.setVisibility(View.GONE);
			if (result != null) {
				mGiftList3 = result;
				// Sorts by the coin strings' String.compareTo order before pages are built, so
				// onItemClick3's indices refer to this sorted order.
				Collections.sort(mGiftList3, new Comparator<PointsGift>() {
					public int compare(PointsGift lhs, PointsGift rhs) {
						return lhs.getTrophyCoin().compareTo(rhs.getTrophyCoin());
					}
				});
				PointsExchangeActivity.this.initLotteryData();
			}
		}
	}

	/**
	 * 积分信息
	 */
	class GetPointsInfoTask extends AsyncTask<String, Void, PointsInfo> {

		private boolean refreshGift;

		public GetPointsInfoTask(boolean refreshGift) {
			this.refreshGift = refreshGift;
		}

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
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(PointsInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// A non-empty phone number is treated as logged in.
				if (StringKit.isNotEmpty(result.getUserTel())) {
					userTel.setText(result.getUserTel());
					// 已登录，激活注销按钮
					((PointsMainActivity) (PointsExchangeActivity.this.getParent())).showLogout(true);
				} else {
					userTel.setText("");
					// 未登录，隐藏注销按钮
					((PointsMainActivity) (PointsExchangeActivity.this.getParent())).showLogout(false);
				}
				// The formatted balance is for display, and the raw value kept in userCoin is
				// parsed when a gift is clicked.
				userPoint.setText(result.getBonusCoinsFormatted());
				userCoin = result.getBonusCoins();
				
				// With an empty balance the lists are not requested, and the grids keep whatever
				// they last showed.
				if(StringKit.isNotEmpty(userCoin))
				{
					//已经登陆获取userCoin成功
					if(refreshGift)
					{
						new GetMyGiftsTask().execute();
						new GetMyLotteryTask().execute();
					}
				}
			}
		}
	}
}
