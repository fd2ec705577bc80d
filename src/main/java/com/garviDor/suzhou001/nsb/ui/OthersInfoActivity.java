/*
 * Profile screen for another user: a header with avatar, nickname as the title, post count and
 * description, followed by a preview of that user's latest posts. loadData reads "sruserid" and
 * starts two independent tasks, one for the user info and one for the two newest posts;
 * pull-to-refresh repeats both. The footer button and the theme-count area open MyThemeActivity
 * for the full post list. The description and detail areas open EditPersonalInfoActivity with the
 * loaded user.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.hualong.framework.view.PullToRefreshListView;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.adapter.PersonalMessageListAdapter;
import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.bean.SrUser;
import com.garviDor.suzhou001.nsb.data.MsgDataCenter;
import com.garviDor.suzhou001.nsb.utils.NsbYLPrivateEncode;
import com.garviDor.suzhou001.nsb.utils.Utils;
import com.garviDor.suzhou001.ui.BackActivity;

import java.util.List;

public class OthersInfoActivity extends BackActivity {
    private final String TAG = getClass().getSimpleName();
    private PullToRefreshListView mLvMessage;
    private ImageView mIvIcon;
    private TextView mTvTheme;
    private TextView mTvMessage;
    private TextView mTvInfoDetail;
    private LinearLayout mLlThemeDetail;
    private Button moreBtn;
    private ProgressBar mProgress;
    private PersonalMessageListAdapter mMessageListAdapter;
    /**
     * Holds only the rows below the header, so click positions must be shifted by the header count
     * before indexing.
     */
    private List<SrMessage> mMessageList;
    /**
     * Set only when GetUserInfo succeeds, and null until then; it is passed on by the header click
     * listener.
     */
    private SrUser user;
    private String userId;
    /**
     * When false, a loaded page replaces mMessageList instead of extending it.
     */
    private boolean getMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.others_info_activity);
        initView();
        loadData();
    }

    private void initView() {
        mLvMessage = (PullToRefreshListView) findViewById(R.id.others_info_list);
        // Pulling reloads both the header data and the post preview.
        mLvMessage.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        View header = LayoutInflater.from(this).inflate(
                R.layout.others_info_header, null);
        mIvIcon = (ImageView) header.findViewById(R.id.others_info_icon);
        mTvTheme = (TextView) header
                .findViewById(R.id.others_info_theme_counts);
        mTvMessage = (TextView) header.findViewById(R.id.others_info_message);
        mTvInfoDetail = (TextView) header.findViewById(R.id.others_info_detail);
        mLlThemeDetail = (LinearLayout) header
                .findViewById(R.id.others_info_theme_detail);

        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        mLvMessage.addHeaderView(header);

        View foot = LayoutInflater.from(this).inflate(R.layout.foot_view, null);
        moreBtn = (Button) foot.findViewById(R.id.foot_btn);
        mProgress = (ProgressBar) foot.findViewById(R.id.foot_pb);
        moreBtn.setText(getString(R.string.bottom_more));
        moreBtn.setOnClickListener(moreClick);
        mLvMessage.addFooterView(foot);

        mMessageListAdapter = new PersonalMessageListAdapter(this);
        mLvMessage.setAdapter(mMessageListAdapter);

        mTvMessage.setOnClickListener(listener);
        mTvInfoDetail.setOnClickListener(listener);
        mLlThemeDetail.setOnClickListener(listener);
        mLvMessage.setOnItemClickListener(itemListener);
    }

    /**
     * Opens MyThemeActivity with only the user id, so it shows that user's posts and never enables
     * long-press deletion.
     */
    View.OnClickListener moreClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OthersInfoActivity.this,
                    MyThemeActivity.class);
            intent.putExtra("sruserid", userId);
            startActivity(intent);

        }
    };

    private void loadData() {
        // Requires the launching intent to carry extras with "sruserid"; it is re-read on every
        // refresh.
        userId = getIntent().getExtras().getString("sruserid");

        // The two tasks run independently and may finish in either order; only GetUserInfo ends
        // the refresh indicator.
        new GetUserInfo().execute();
        new GetUserMessageList().execute();
    }

    class GetUserInfo extends AsyncTask<Void, Void, SrUser> {

        @Override
        protected SrUser doInBackground(Void... params) {
            SrUser result = null;
            try {
                result = MsgDataCenter.getUserInfo(userId);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(SrUser result) {
            super.onPostExecute(result);
            mLvMessage.onRefreshComplete();
            if (result != null) {
                user = result;
                setTitle(result.getNickName());
                mTvTheme.setText(Utils.getFormatNumber(result.getPostCount()));
                mTvMessage.setText(result.getDescription());
                // The raw and encoded URLs are both passed to ImageCache.load; the default head
                // icon is set first and stays until the callback supplies the loaded image.
                String url = result.getIcon();
                final String eurl = NsbYLPrivateEncode.encode(url);
                mIvIcon.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_head));
                ImageCache.load(url, eurl, new ImageCache.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        mIvIcon.setBackgroundDrawable(imageDrawable);
                    }
                });
            } else {
                MyToast.show(getString(R.string.get_others_info_failed));
            }
        }

    }

    /**
     * Dispatches on the clicked view's id; unknown ids leave intent null, so nothing is started.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.others_info_theme_detail:
                    intent = new Intent(OthersInfoActivity.this,
                            MyThemeActivity.class);
                    intent.putExtra("sruserid", userId);

                    break;
                case R.id.others_info_detail:
                case R.id.others_info_message:
                    intent = new Intent(OthersInfoActivity.this,
                            EditPersonalInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sruser", user);
                    // Passes "boolean" true together with user, which is still null if GetUserInfo
                    // has not finished or has failed.
                    intent.putExtra("boolean", true);
                    intent.putExtras(bundle);
                    break;

                default:
                    break;
            }

            if (intent != null) {
                startActivity(intent);
            }
        }
    };
    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                // List positions include header rows, so with one header, position 1 maps to index
                // 0; a footer tap or a list not yet loaded throws, and the exception is logged and
                // the click ignored.
                int messagePosition = position
                        - mLvMessage.getHeaderViewsCount();
                Intent intent = new Intent(OthersInfoActivity.this,
                        ItemDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("srmessage", mMessageList.get(messagePosition));
                bundle.putBoolean("boolean", false);
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }
    };

    class GetUserMessageList extends AsyncTask<Void, Void, List<SrMessage>> {

        @Override
        protected List<SrMessage> doInBackground(Void... params) {
            List<SrMessage> result = null;
            try {
                // Requests only the 2 newest posts (cursor "0") as a preview; the full list is
                // reached through MyThemeActivity.
                result = MsgDataCenter.getSomeonePostList(userId, 2, "0");
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The "more" button is hidden while loading so the spinner takes its place in the
            // footer.
            moreBtn.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<SrMessage> result) {
            super.onPostExecute(result);
            moreBtn.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            // A null result keeps the previous list on screen and reports the failure with a
            // toast.
            if (result != null) {
                if (getMore) {
                    mMessageList.addAll(result);
                } else {
                    mMessageList = result;
                }
                mMessageListAdapter.setMessageList(mMessageList);
                mMessageListAdapter.notifyDataSetChanged();
            } else {
                MyToast.show(getString(R.string.get_messages_list_failed));
            }
        }
    }
}
