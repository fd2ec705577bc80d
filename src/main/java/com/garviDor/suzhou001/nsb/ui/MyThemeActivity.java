/*
 * Shows a paged list of one user's posts, or of the messages they liked when the "boolean" extra
 * is true, with pull-to-refresh and a footer "more" button. Both loader tasks fetch pages of 10
 * from MsgDataCenter, using the last loaded item's id as a cursor. Each task then replaces or
 * extends the shared mSrMessage list according to the RESET flag, which is set by whichever action
 * started the load. A short page turns the footer into a disabled end marker. When "is_my_theme"
 * is set, a long press offers deletion, and a successful delete reloads the post list from the
 * first page.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.hualong.framework.view.PullToRefreshListView;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.adapter.PersonalMessageListAdapter;
import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.data.MsgDataCenter;
import com.garviDor.suzhou001.ui.BackActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyThemeActivity extends BackActivity {

    private final String TAG = getClass().getSimpleName();
    private PullToRefreshListView mGridView;
    private PersonalMessageListAdapter adapter;
    private List<SrMessage> mSrMessage;
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Switches both the loader task and the cursor field read in getSmallID to the liked-message
     * variants.
     */
    private boolean isLike = false;
    /**
     * Only decides whether the long-press delete listener is installed.
     */
    private boolean isMy = false;
    private String userId;
    private Button moreBtn;
    private ProgressBar mProgress;
    /**
     * True while the last page came back full, and gates moreClick; it starts true so the first
     * "more" tap is allowed.
     */
    private boolean HAS_MORE = true;
    /**
     * Written by each caller just before starting a load and read in onPostExecute: true replaces
     * the list (refresh, delete), false appends (more).
     */
    private boolean RESET = false;

    /**
     * Takes the item from the list itself rather than indexing mSrMessage, so the position is
     * resolved by the list's own adapter; any exception, such as a failed cast, is logged and the
     * tap is ignored.
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            try {
                SrMessage message = (SrMessage) parent.getItemAtPosition(position);
                Intent intent = new Intent(MyThemeActivity.this,
                        ItemDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("srmessage", message);
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }
    };

    /**
     * Returns true so the long press is consumed and no ordinary item click follows; deletion runs
     * only after the user confirms in the dialog.
     */
    AdapterView.OnItemLongClickListener OnItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            final SrMessage message = (SrMessage) parent.getItemAtPosition(position);
            new AlertDialog.Builder(MyThemeActivity.this)
                    .setTitle("提示")
                    .setMessage("删除这个主题?")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Guards against a row that yields no message, so no delete
                                    // request is sent with a null id.
                                    if (null != message) {
                                        new DeleteMyArticle(message.getId(),
                                                userId).execute();
                                    }
                                }
                            }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            }).show();
            return true;
        }
    };
    View.OnClickListener moreClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Once a short page has arrived, taps do nothing until a refresh or a full page sets
            // HAS_MORE again.
            if (HAS_MORE) {
                RESET = false;
                if (isLike) {
                    // The cursor is the last item of the current list, so the server returns the
                    // items after it and the result is appended.
                    new GetMyLikedMessageList(getSmallID(mSrMessage)).execute();
                } else {
                    new GetSomeonePostList(getSmallID(mSrMessage)).execute();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_theme_activity);
        // "sruserid" identifies whose list is loaded and is also sent with delete requests.
        isLike = getIntent().getBooleanExtra("boolean", false);
        isMy = getIntent().getBooleanExtra("is_my_theme", false);
        userId = getIntent().getStringExtra("sruserid");
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .build();
        adapter = new PersonalMessageListAdapter(this);
        mGridView = (PullToRefreshListView) findViewById(R.id.staggered_listview);
        mGridView.setOnItemClickListener(onItemClick);
        mGridView.setSelector(R.drawable.transparent);
        mGridView.setAdapter(adapter);
        // The footer is inflated without a parent and holds both the "more" button and the spinner
        // that the loader tasks toggle.
        View transView = LayoutInflater.from(this).inflate(R.layout.foot_view,
                null);
        moreBtn = (Button) transView.findViewById(R.id.foot_btn);
        mProgress = (ProgressBar) transView.findViewById(R.id.foot_pb);
        moreBtn.setText(getString(R.string.bottom_more));
        moreBtn.setOnClickListener(moreClick);
        mGridView.addFooterView(transView);
        mGridView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh always restarts from cursor "0" and replaces the whole list,
                // discarding any pages already appended.
                RESET = true;
                String min_id = "0";
                if (isLike) {
                    new GetMyLikedMessageList(min_id).execute();
                } else {
                    new GetSomeonePostList(min_id).execute();
                }
            }
        });
        if (isMy) {
            mGridView.setOnItemLongClickListener(OnItemLongClick);
        }

        // The first load leaves RESET false, but because mSrMessage is still null the result is
        // adopted as the list.
        if (isLike) {
            new GetMyLikedMessageList("0").execute();
            setTitle(R.string.my_favourite_article);
        } else {
            new GetSomeonePostList("0").execute();
            setTitle(R.string.theme);
        }
    }

    // Id of the last loaded item, used as the paging cursor; "0" loads the first page
    private String getSmallID(List<SrMessage> srMessageList) {
        // An empty or not-yet-loaded list yields "0", which the loaders treat as a request for the
        // first page.
        if (null == srMessageList || srMessageList.size() == 0) {
            return "0";
        }
        String retID = "0";
        // Liked lists page by the liked record's id, posts by the message id; after a first page
        // of 10, the next request passes the 10th item's id.
        if (isLike) {
            retID = srMessageList.get(srMessageList.size() - 1).getLikedId();
        } else {
            retID = srMessageList.get(srMessageList.size() - 1).getId();
        }
        return retID;
    }

    /**
     * Loads one page of up to 10 liked messages older than the lessThan cursor.
     */
    class GetMyLikedMessageList extends AsyncTask<Void, Void, List<SrMessage>> {
        private String lessThan;

        public GetMyLikedMessageList(String lessThan) {
            this.lessThan = lessThan;
        }

        @Override
        protected List<SrMessage> doInBackground(Void... params) {
            List<SrMessage> list = null;
            try {
                // A failed request is logged and returns null; onPostExecute then leaves the list
                // and footer unchanged.
                list = MsgDataCenter.getMyLikedMessageList(userId, 10, lessThan);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows both the activity-level progress and the footer spinner; onPostExecute hides
            // both even when the result is null.
            showProgress();
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<SrMessage> result) {
            super.onPostExecute(result);
            hideProgress();
            // Ends the pull-to-refresh indicator for every load, including loads started by the
            // footer button.
            mGridView.onRefreshComplete();
            mProgress.setVisibility(View.GONE);
            if (result != null) {
                // Replace on refresh, adopt on first load, otherwise append the new page after the
                // existing items.
                if (RESET) {
                    mSrMessage = result;
                } else {
                    if (mSrMessage == null) {
                        mSrMessage = result;
                    } else {
                        mSrMessage.addAll(result);
                    }
                }
                adapter.setMessageList(mSrMessage);
                adapter.notifyDataSetChanged();
                // A page smaller than the request size marks the end. With 7 results the button is
                // disabled; with exactly 10 it stays active, and an empty next page then disables
                // it.
                if (result.size() < 10) {
                    HAS_MORE = false;
                    moreBtn.setText(getString(R.string.bottom_more_no));
                    moreBtn.setClickable(false);
                } else {
                    HAS_MORE = true;
                    moreBtn.setText(getString(R.string.bottom_more));
                    moreBtn.setClickable(true);
                }
            }
        }
    }

    /**
     * Same flow as GetMyLikedMessageList, but for the user's own posts and cursored by message id.
     */
    class GetSomeonePostList extends AsyncTask<Void, Void, List<SrMessage>> {
        private String lessThan;

        public GetSomeonePostList(String lessThan) {
            this.lessThan = lessThan;
        }

        @Override
        protected List<SrMessage> doInBackground(Void... params) {
            List<SrMessage> list = null;
            try {
                list = MsgDataCenter.getSomeonePostList(userId, 10, lessThan);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<SrMessage> result) {
            super.onPostExecute(result);
            hideProgress();
            mProgress.setVisibility(View.GONE);
            mGridView.onRefreshComplete();
            if (result != null) {
                if (RESET) {
                    mSrMessage = result;
                } else {
                    if (mSrMessage == null) {
                        mSrMessage = result;
                    } else {
                        mSrMessage.addAll(result);
                    }
                }

                adapter.setMessageList(mSrMessage);
                adapter.notifyDataSetChanged();
                if (result.size() < 10) {
                    HAS_MORE = false;
                    moreBtn.setText(getString(R.string.bottom_more_no));
                    moreBtn.setClickable(false);
                } else {
                    HAS_MORE = true;
                    moreBtn.setText(getString(R.string.bottom_more));
                    moreBtn.setClickable(true);
                }
            }
        }
    }

    class DeleteMyArticle extends AsyncTask<Void, Void, Boolean> {
        /**
         * These fields shadow the activity's userId with the value captured when the dialog was
         * confirmed.
         */
        private String messageId, userId;

        DeleteMyArticle(String messageId, String userId) {
            this.messageId = messageId;
            this.userId = userId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays false if the request throws, so a failure shows the error toast.
            Boolean result = false;
            try {
                result = MsgDataCenter.deleteMyArticle(messageId, userId);
            } catch (Exception e) {
                Logger.d(TAG, "", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // After a successful delete the post list is reloaded from the first page, replacing
            // the list so the removed item disappears.
            if (result) {
                RESET = true;
                new GetSomeonePostList("0").execute();
                MyToast.show(R.string.delete_article_completed);
            } else {
                MyToast.show(R.string.delete_article_failed);
            }
        }
    }
}
