package com.garviDor.suzhou001.nsb.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.data.DataCenter;
import com.garviDor.suzhou001.nsb.adapter.PagePopAdapter;
import com.garviDor.suzhou001.nsb.bean.SrPage;
import com.garviDor.suzhou001.nsb.data.MsgDataCenter;
import com.garviDor.suzhou001.nsb.data.NewsServiceCenter;
import com.garviDor.suzhou001.nsb.utils.Utils;
import com.garviDor.suzhou001.ui.MainActivity;
import com.garviDor.suzhou001.ui.paper.QuxianActivityGroup;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows the newspaper pages of TYPE in a ViewPager. It first asks for the latest issue date, then
 * loads that page list.
 */
public class QuxianLayoutActivity extends FragmentActivity{

	private final String TAG = getClass().getSimpleName();
	private List<SrPage> mPageList = null;

	private ViewPager viewPager;
	private PageLayoutAdapter mAdapter = null;
	
	private Button mHeadDate;
	private DatePickerDialog dateDialog = null;
	private ImageButton mHideBtn;

	private ProgressBar progressBar;
	private TextView  tvCount;
	private String date = null;
	private String loadedDate;
	
	private ImageButton mListNews;
	private boolean isHide = false;
	public String TYPE = "szrb";
	
	private static Animation animMoveOutToBottom = null ;
	private RelativeLayout mRlBottom;
	private int currentPosition;//当前显示的页
	
	//pop
	private PopupWindow mPopupWindow;
	private PagePopAdapter mPopAdapter;
	private ListView mGridList;
	private LinearLayout poplayout;
	
	private float y1 = 0;
	private float y2 = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_activity);
		this.setTitle(R.string.title_page_layout);
		initViews();
		
		// AsyncUpdate finds the date, and its onPostExecute starts GetPageList, so the list is
		// never fetched before date is set.
		new AsyncUpdate().execute();
	}

	/**
	 * 初始化views
	 */
	private void initViews(){
		mRlBottom = (RelativeLayout)findViewById(R.id.rl_bottom);
		animMoveOutToBottom = AnimationUtils.loadAnimation(this,R.anim.move_out_to_bottom);
		
		Intent intent = getIntent();
		TYPE = intent.getStringExtra("FLAG");
		if(!TYPE.equalsIgnoreCase("szrb") && !TYPE.equalsIgnoreCase("gswb")){
			TYPE.equalsIgnoreCase("cssb");
		}
		
		mListNews = (ImageButton)findViewById(R.id.id_list_news);
		mListNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.getInstance().changeActivityForPaper(TYPE,QuxianActivityGroup.class);//显示相应的报纸文章列表
			}
		});
		Calendar now = Calendar.getInstance();
		dateDialog = new DatePickerDialog(getParent(), onDateSet,
				now.get(Calendar.YEAR) , now.get(Calendar.MONTH), now
						.get(Calendar.DAY_OF_MONTH));

		mHeadDate = (Button)findViewById(R.id.date_select);
		mHeadDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.show();
				if(null != date){
					// date is held as yyyyMMdd. For example, "20130405" gives 2013, month 3 and
					// day 5; the month is zero-based in the dialog, hence the -1.
					dateDialog.updateDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4,6))-1,Integer.parseInt(date.substring(6, 8)));
				}
			}
		});
		
		mHideBtn = (ImageButton)findViewById(R.id.tab_hide_btn);
		viewPager = (ViewPager)findViewById(R.id.page_viewpager);
		// The pager keeps up to four pages on each side of the visible one.
		viewPager.setOffscreenPageLimit(4);
		progressBar = (ProgressBar)findViewById(R.id.page_progressBar);
		tvCount = (TextView)findViewById(R.id.page_count_text);
		
		mHideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isHide){
					showBar();
				}
			}
		});
		
		mAdapter = new PageLayoutAdapter(getSupportFragmentManager());
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				y1 = ev.getY();
				break;
				
			case MotionEvent.ACTION_UP:
				y2 = ev.getY();
					// an upward swipe hints that pages are switched sideways
					if (y1 - y2 > 60) {
						MyToast.show("左右滑动，可切换版面");
					} 
					break;
			default:
				break;
			}
		// Touches are only observed here and always passed on, so the pager still receives the
		// sideways swipes.
		return super.dispatchTouchEvent(ev);
	}
	public class AsyncUpdate extends AsyncTask<String,String,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String new_date = null;
			try {
				new_date = NewsServiceCenter.getLatestDate(TYPE);
			} catch (Exception e) {
				// On failure null is returned, and onPostExecute falls back to today's date.
				Logger.e(TAG, e.getMessage(), e);
			}
			return new_date;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// With no latest date from the service, today's date is used instead.
			if(result == null || result.length() == 0){
				date = Utils.getSimpleDateStr(new Date());
				new GetPageList().execute();
			}else{
				date = result;
				new GetPageList().execute();
			}
		}
	
	}
	
	class GetPageList extends AsyncTask<Void, Void, List<SrPage>>{
		@Override
		protected List<SrPage> doInBackground(Void... params) {
			List<SrPage> pageLayoutList = null;
			try {
				pageLayoutList = MsgDataCenter.getPageLayoutList(TYPE, date);
			} catch (Exception e) {
				// A failed fetch returns null, which onPostExecute reports with a toast.
				Logger.e(TAG, "", e);
			}
			return pageLayoutList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			mHeadDate.setText("正在获取...");
			// The date button is disabled while loading, so no second fetch can start.
			// onPostExecute enables it again.
			mHeadDate.setClickable(false);
		}
		
		@Override
		protected void onPostExecute(List<SrPage> result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			mHeadDate.setText(Utils.getWeekDateStr2(date));
			mHeadDate.setClickable(true);
			if(result != null && result.size() != 0){
				// Status is recorded only when at least one page came back.
				DataCenter.updateStatus(TYPE, date, true);
				
				mPageList = result;
				loadedDate = date;
				// The listener is installed only after mPageList is set, because onPageSelected
				// indexes into it.
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
						if(isHide){
							showBar();
						}
					}
										
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					
					@Override
					public void onPageSelected(int arg0) {
						if(mPageList != null){
							tvCount.setText(mPageList.get(arg0).getEpageName());
						}
						currentPosition = arg0;
					}
				});

				loadDataForPaper(mPageList);
				initPopupWindow();
			}else{
				date = loadedDate;
				if(date != null){
					mHeadDate.setText(Utils.getWeekDateStr2(date));
				}
				MyToast.show(getString(R.string.get_pagelayout_list_failed));
			}
		}
	}
	
	/**
	 * 为报纸版面显示加载数据
	 * @param pageList
	 */
	private void loadDataForPaper(List<SrPage> pageList){
		// The adapter is attached only once mPageList is non-null, since getCount reads its size.
		viewPager.setAdapter(mAdapter);
		currentPosition = 0;
		viewPager.setCurrentItem(currentPosition);
		if(pageList != null && pageList.size() != 0){
			tvCount.setText(pageList.get(0).getEpageName());
		}
	}
	
	public class PageLayoutAdapter extends FragmentStatePagerAdapter{
		public PageLayoutAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return PageItemFragment.newInstance(mPageList.get(position));
		}

		@Override
		public int getCount() {
			return mPageList.size();
		}

	}

	/**
	 * 实现选择时间的Listener
	 */
	DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			try {
				// Builds yyyyMMdd. For example, year 2013, monthOfYear 3 and day 5 give
				// "20130405"; the month gets +1 because the picker is zero-based.
				String tempdate = new StringBuilder()
						.append(Integer.toString(year))
						.append(changedate(Integer.toString(monthOfYear + 1)))
						.append(changedate(Integer.toString(dayOfMonth)))
						.toString();
				// Pages are reloaded only when the picked date differs from the current one,
				// compared as numbers. Picking the same day again does nothing.
				if (tempdate != null && (date == null || Integer.parseInt(date) != Integer.parseInt(tempdate))) {
					date = tempdate;
					new GetPageList().execute();
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);// 屏幕方向改变时会调用此方法
    }

	/**
	 * 加载出一个集合的pop
	 */
	private void initPopupWindow() {
		poplayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.page_popup_list_dialog, null);
		ImageButton close = (ImageButton) poplayout.findViewById(R.id.ib_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 mPopupWindow.dismiss();
			}
		});
		
        mGridList = (ListView) poplayout.findViewById(R.id.page_popup_list);
        mPopAdapter = new PagePopAdapter(this, mPageList);
        mGridList.setAdapter(mPopAdapter);
        
        mPopupWindow = new PopupWindow(this);
        // The background lets the popup be dismissed by an outside touch on older platform
        // versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(android.view.ViewGroup.LayoutParams.FILL_PARENT);
        mPopupWindow.setHeight(android.view.ViewGroup.LayoutParams.FILL_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(poplayout);
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        
		mGridList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				mPopupWindow.dismiss();
				// currentPosition is set here as well, so the list highlight matches the page
				// chosen here.
				viewPager.setCurrentItem(arg2);
				currentPosition = arg2;
			}
		});
		
		tvCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current page is marked in the list before the popup opens.
				mPopAdapter.setCheckposition(currentPosition);
				mPopAdapter.notifyDataSetChanged();
				showPopupWindow(0, 0);
			}
		});
	}

	private void showPopupWindow( int x, int y  ){
		mPopupWindow.showAtLocation((View) findViewById(R.id.pagelayout_container), Gravity.TOP, x, y);
	}
	
	/**
	 * Pads a one-digit value to two digits, e.g. "4" becomes "04". Longer or null values are
	 * returned unchanged.
	 */
	public String changedate(String date) {
		if (date != null && date.length() == 1) {
			date = "0" + date;
		}
		return date;
	}

	/**
	 * Clears isHide, so callers that check it run this only once until isHide is set again.
	 */
	private void showBar(){
		isHide = false;
		mRlBottom.startAnimation(animMoveOutToBottom);
		mRlBottom.setVisibility(View.GONE);
	}
}
