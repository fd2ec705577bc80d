/*
 * Browses one newspaper's pages for a date, one page per ViewPager slot. AsyncUpdate asks
 * NewsServiceCenter for the paper's latest date, falling back to today, then starts GetPageList;
 * the date picker starts GetPageList again when the picked day differs. A non-empty result becomes
 * mPageList, which the pager adapter, page listener and popup list all read, so loadDataForPaper
 * and initPopupWindow run only after it is set. date holds the day requested and loadedDate the
 * last day that loaded, so a failed fetch falls back to what is on screen.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.app.DatePickerDialog;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.garviDor.suzhou001.ui.paper.PaperActivityGroup;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 电子报版面浏览
 * 
 */
public class PageLayoutActivity extends FragmentActivity {
    private final String TAG = getClass().getSimpleName();
    private ListView mGridList;
    private TextView tvCount;

    private ProgressBar progressBar;

    private PopupWindow mPopupWindow;
    private PagePopAdapter mPopAdapter;
    private LinearLayout poplayout;
    private ImageButton mListNews, mHideBtn;

    private RelativeLayout mRlBottom;
    /**
     * Static, so every instance shares one set; each initViews reloads them with the current
     * activity as context.
     */
    private static Animation animMoveInFromTop;
    private static Animation animMoveOutToTop;
    private static Animation animMoveInFromBottom;
    private static Animation animMoveOutToBottom;
    private Animation animBack, animMove;

    /**
     * Requested day as yyyyMMdd digits; cut up by substring in the date button and compared as an
     * integer in onDateSet.
     */
    private String date;
    /**
     * Last day whose page list loaded; copied back into date when a fetch fails.
     */
    private String loadedDate;
    private List<SrPage> mPageList = null;
    private ViewPager viewPager ;
    private PageLayoutAdapter mAdapter = null;
    private Button mHeadDate;
    private DatePickerDialog dateDialog = null;
    private boolean isHide = false;
    public String TYPE = "szrb";
    /**
     * Y positions of the last down and up touches, compared in dispatchTouchEvent.
     */
    private float y1 = 0;
    private float y2 = 0;
    private RelativeLayout mContainer;
    private ImageButton mHeadList;
    /**
     * Index of the visible page, kept in step by the page listener and popup clicks, and used to
     * mark the popup's checked row.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_layout_activity);
        setTitle(R.string.title_page_layout);
        initViews();
        new AsyncUpdate().execute();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mContainer = (RelativeLayout) findViewById(R.id.pagelayout_container);

        // 加载动画
        animMoveInFromTop = AnimationUtils.loadAnimation(this,
                R.anim.move_in_from_top);
        animMoveOutToTop = AnimationUtils.loadAnimation(this,
                R.anim.move_out_to_top);
        animMoveInFromBottom = AnimationUtils.loadAnimation(this,
                R.anim.move_in_from_bottom);
        animMoveOutToBottom = AnimationUtils.loadAnimation(this,
                R.anim.move_out_to_bottom);

        // The FLAG extra must be present, since equalsIgnoreCase is called on it directly.
        TYPE = getIntent().getStringExtra("FLAG");
        if (TYPE.equalsIgnoreCase("szrb")) {
            // 苏州日报
        } else if (TYPE.equalsIgnoreCase("gswb")) {
            // 姑苏晚报
        } else if (TYPE.equalsIgnoreCase("cssb")) {
            // 城市商报
        }

        // 切换到新闻列表
        mListNews = (ImageButton) findViewById(R.id.id_list_news);
        mListNews.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands TYPE and PaperActivityGroup to
                // MainActivity.getInstance().changeActivityForPaper.
                MainActivity.getInstance().changeActivityForPaper(TYPE,
                        PaperActivityGroup.class);
            }
        });

        // 版面日期弹出
        Calendar now = Calendar.getInstance();
        // Built on getParent(), the activity this one is embedded in, and opened on today's date
        // until a date is known.
        dateDialog = new DatePickerDialog(getParent(), onDateSet,
                now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        mHeadDate = (Button) findViewById(R.id.date_select);
        mHeadDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateDate moves the shown dialog to date: characters 0-4 are the year, 4-6 the
                // month less 1 for the picker's zero-based month, 6-8 the day. Skipped while date
                // is null, as after a first failed load.
                dateDialog.show();
                if (null != date) {
                    dateDialog.updateDate(
                            Integer.parseInt(date.substring(0, 4)),
                            Integer.parseInt(date.substring(4, 6)) - 1,
                            Integer.parseInt(date.substring(6, 8)));
                }
            }
        });

        mHideBtn = (ImageButton) findViewById(R.id.tab_hide_btn);
        viewPager = (ViewPager) findViewById(R.id.page_viewpager);

        progressBar = (ProgressBar) findViewById(R.id.page_progressBar);
        tvCount = (TextView) findViewById(R.id.page_count_text);
        mHideBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while isHide is set; showBar then clears it.
                if (isHide) {
                    showBar();
                }
            }
        });
        // Created here but attached to the pager only after a page list loads, since getCount
        // reads mPageList.
        mAdapter = new PageLayoutAdapter(this.getSupportFragmentManager());
    }

    /**
     * 向上滑动时，提示左右滑动可切换版面
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example: down at y 900 and up at y 800 is a 100 px upward swipe, over the 60 threshold,
        // so the hint is shown; the event always continues to super, so the pager still receives
        // it.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            y1 = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
            y2 = ev.getY();
            if (y1 - y2 > 60) {
                MyToast.show("左右滑动，可切换版面");
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 加载数据
     */
    private void loadDataForPaper(List<SrPage> pageLayoutList) {
        // Attaching the adapter after each load resets the pager to page 0 of the current
        // mPageList; currentPosition is reset with it.
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        currentPosition = 0;
        // The header shows the first page's name; with a null or empty list it keeps its old text.
        if (null != pageLayoutList && pageLayoutList.size() != 0) {
            tvCount.setText(pageLayoutList.get(0).getEpageName());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // ////////////////// 弹出框初始化相关////////////////////////////////////////////////
    /**
     * 初始化PopWindows
     */
    private void initPopupWindow() {
        // Rebuilt on every successful load, so the popup adapter holds the current mPageList; the
        // tvCount click listener is replaced each time as well.
        poplayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.page_popup_list_dialog, null);
        ImageButton close = (ImageButton) poplayout
                .findViewById(R.id.ib_close);
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();

            }
        });
        mGridList = (ListView) poplayout.findViewById(R.id.page_popup_list);
        mPopAdapter = new PagePopAdapter(PageLayoutActivity.this,
                mPageList);
        mGridList.setAdapter(mPopAdapter);

        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(poplayout);
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);

        // Popup rows and pager items come from the same list in the same order, so a row index is
        // a pager index.
        mGridList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                mPopupWindow.dismiss();
                viewPager.setCurrentItem(position);
                currentPosition = position;
            }
        });

        tvCount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the visible page as checked before showing the full-screen popup at the
                // top of the container.
                mPopAdapter.setCheckposition(currentPosition);
                mPopAdapter.notifyDataSetChanged();
                showPopupWindow(0, 0);
            }
        });
    }

    private void showPopupWindow(int x, int y) {
        mPopupWindow.showAtLocation((View) findViewById(R.id.pagelayout_container),
                Gravity.TOP, x, y);
    }

    DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            try {
                // monthOfYear is zero-based, hence +1; changedate pads single digits, e.g. month 3
                // and day 7 give the MM and dd parts 03 and 07.
                String tempdate = Integer.toString(year)
                        + changedate(Integer.toString((monthOfYear + 1)))
                        + changedate(Integer.toString(dayOfMonth));
                if (tempdate != null) {
                    // A new fetch starts only when no date is set or the picked day differs as a
                    // number, so picking the shown day does nothing.
                    if (date == null
                            || (Integer.parseInt(date) != Integer
                                    .parseInt(tempdate))) {
                        date = tempdate;
                        new GetPageList().execute();
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
    };

    /**
     * 格式转成两位
     */
    public String changedate(String date) {
        // Pads only one-character strings: 5 becomes 05, 12 stays 12, and null or empty is
        // returned unchanged.
        if (date != null && date.length() == 1)
            return "0" + date;
        else
            return date;
    }

    /**
     * 隐藏下标
     */
    private void showBar() {
        // Plays animMoveOutToBottom on mRlBottom, sets it GONE at once and clears isHide.
        isHide = false;
        mRlBottom.startAnimation(animMoveOutToBottom);
        mRlBottom.setVisibility(View.GONE);
    }

    public class AsyncUpdate extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the call throws, which onPostExecute treats like an empty answer.
            String new_date = null;
            try {
                new_date = NewsServiceCenter.getLatestDate(TYPE);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
            return new_date;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty answer falls back to today's date from Utils.getSimpleDateStr;
            // either way date is set before GetPageList runs, since that task reads it.
            if (result == null || result.length() == 0) {
                date = Utils.getSimpleDateStr(new Date());
                new GetPageList().execute();
            } else {
                date = result;
                new GetPageList().execute();
            }
        }

    }

    /**
     * 获得版面列表
     * 
     */
    class GetPageList extends AsyncTask<Void, Void, List<SrPage>> {
        @Override
        protected List<SrPage> doInBackground(Void... params) {
            List<SrPage> pageLayoutList = null;
            try {
                // Exceptions are logged and leave null, which onPostExecute handles as a failed
                // load.
                pageLayoutList = MsgDataCenter.getPageLayoutList(TYPE, date);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            return pageLayoutList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The date button shows a loading text and cannot be clicked until onPostExecute, so
            // no second fetch can be started from it meanwhile.
            progressBar.setVisibility(View.VISIBLE);
            mHeadDate.setText("正在获取...");
            mHeadDate.setClickable(false);
        }

        @Override
        protected void onPostExecute(List<SrPage> result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // Set from the requested date first; the failure branch may overwrite it with
            // loadedDate.
            mHeadDate.setText(Utils.getWeekDateStr2(date));
            mHeadDate.setClickable(true);
            // On an empty or failed result, mPageList and the pager keep the previous date's
            // pages, the date returns to the one shown, and a toast is shown.
            if (null != result && result.size() != 0) {
                // 更新已阅读
                DataCenter.updateStatus(TYPE, date, true);
                // mPageList must be set before loadDataForPaper, because attaching the adapter
                // calls getCount and getItem on it.
                mPageList = result;
                loadedDate = date;
                // 添加滑动监听
                viewPager
                        .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position,
                                    float positionOffset,
                                    int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                                // Any change of scroll state hides the bottom bar while isHide is
                                // set.
                                if (isHide) {
                                    showBar();
                                }
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // The header shows the selected page's name from mPageList.
                                if (mPageList != null) {
                                    tvCount.setText(mPageList.get(position)
                                            .getEpageName());
                                }
                                currentPosition = position;
                            }
                        });

                loadDataForPaper(mPageList);
                initPopupWindow();
            } else {
                // If nothing has loaded yet, loadedDate is null, so date becomes null: the header
                // keeps the requested date's text and the next pick always fetches.
                date = loadedDate;
                if (date != null) {
                    mHeadDate.setText(Utils.getWeekDateStr2(date));
                }
                MyToast.show(getString(R.string.get_pagelayout_list_failed));
            }
        }
    }

    /**
     * 版面适配器
     * 
     */
    public class PageLayoutAdapter extends FragmentStatePagerAdapter {
        public PageLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets a new PageItemFragment built from that page's html address and
            // name; FragmentStatePagerAdapter may destroy and recreate it as the user swipes, and
            // the fragment rebuilds itself from its arguments.
            return PageItemFragment
                    .newInstance(mPageList.get(position));
        }

        @Override
        public int getCount() {
            // mPageList is non-null here only because the adapter is attached after a successful
            // load.
            return mPageList.size();
        }
    }
}
