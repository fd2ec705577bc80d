/*
 * Lists the current user's own replies, ten per request, in a pull-to-refresh list with a footer
 * "more" button. Pull-to-refresh and successful deletes reload from the start and replace the
 * list. The "more" button appends the next page, using the last loaded reply id as the lessThan
 * cursor. The shared RESET flag tells GetReplyList.onPostExecute whether to replace or append, so
 * it has to be set before each task runs. Tapping a row opens that message's detail; long-pressing
 * offers to delete the reply.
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

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.hualong.framework.view.PullToRefreshListView;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.adapter.ReplyListAdapter;
import com.garviDor.suzhou001.nsb.bean.SrReplyMessage;
import com.garviDor.suzhou001.nsb.data.MsgDataCenter;
import com.garviDor.suzhou001.ui.BackActivity;

import java.util.List;

public class MyReplyActivity extends BackActivity {

    private final String TAG = getClass().getSimpleName();

    private PullToRefreshListView mListView;
    private Button moreBtn;
    private ProgressBar mProgress;
    private ReplyListAdapter mReply;

    /**
     * Backing list handed to the adapter; it stays null until the first non-null fetch result.
     */
    private List<SrReplyMessage> mReplyList;
    private final int FETCH_NUMBER = 10;
    /**
     * Overwritten in onCreate with the stored "user_id", which may be empty or null when no one is
     * logged in.
     */
    private String userId = "0";

    /**
     * True means the next completed fetch replaces the list; false means it appends.
     */
    private boolean RESET = false;

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any exception, such as a failed cast on a non-reply row, is logged and the tap is
            // ignored; rows without a message id open nothing.
            try {
                SrReplyMessage item = (SrReplyMessage) parent.getItemAtPosition(position);
                if (item != null && StringKit.isNotEmpty(item.getMessageId())) {
                    Intent intent = new Intent(MyReplyActivity.this, ItemDetailActivity.class);
                    intent.putExtra("com.icitymobile.szrb.message_id",
                            item.getMessageId());
                    startActivity(intent);
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }

    };

    AdapterView.OnItemLongClickListener OnItemLongClick = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final SrReplyMessage item = (SrReplyMessage) parent.getItemAtPosition(position);
            new AlertDialog.Builder(MyReplyActivity.this)
                    .setTitle("提示").setMessage("删除本条评论?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (item != null) {
                                new DeleteMyReply(item.getReplyId(), userId).execute();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
            // Returning true consumes the long press, so no ordinary item click follows it.
            return true;
        }

    };

    View.OnClickListener moreClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Paging appends, so RESET is cleared before the cursor is taken from the current
                // last item.
                RESET = false;
                String min_id = getSmallID(mReplyList);
                new GetReplyList(min_id).execute();
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_reply_activity);

        mListView = (PullToRefreshListView) findViewById(R.id.my_item_list);
        mReply = new ReplyListAdapter(this);
        // The footer carries the "more" button and a progress bar; GetReplyList toggles these
        // while a request runs.
        View foot = LayoutInflater.from(this).inflate(R.layout.foot_view, null);
        moreBtn = (Button) foot.findViewById(R.id.foot_btn);
        mProgress = (ProgressBar) foot.findViewById(R.id.foot_pb);
        moreBtn.setText(getString(R.string.bottom_more));
        moreBtn.setOnClickListener(moreClick);
        mListView.addFooterView(foot);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh uses cursor "0" with RESET set, so the fresh first page replaces
                // whatever was loaded.
                RESET = true;
                String min_id = "0";
                new GetReplyList(min_id).execute();
            }
        });
        mListView.setAdapter(mReply);
        mListView.setOnItemClickListener(itemClick);
        mListView.setOnItemLongClickListener(OnItemLongClick);
        userId = PreferenceKit.getString(this, "user_id");
        // The first page loads automatically only when a user id is stored; otherwise the list
        // starts empty.
        if (StringKit.isNotEmpty(userId)) {
            new GetReplyList("0").execute();
        }

        setTitle(R.string.my_comment);
    }

    /**
     * Returns the reply id of the last item as the next cursor, or "0" for a null or empty list.
     * For example, ten loaded items whose last reply id is "85" give "85".
     */
    private String getSmallID(List<SrReplyMessage> replyList) {
        if (replyList == null || replyList.size() == 0) {
            return "0";
        } else {
            return replyList.get(replyList.size() - 1).getReplyId();
        }
    }

    /**
     * Fetches up to FETCH_NUMBER replies for userId using the given lessThan cursor. The outer
     * RESET flag decides whether the result replaces or extends mReplyList.
     */
    class GetReplyList extends AsyncTask<Void, Void, List<SrReplyMessage>> {
        String lessThan;

        public GetReplyList(String lessThan) {
            this.lessThan = lessThan;
        }

        @Override
        protected List<SrReplyMessage> doInBackground(Void... params) {
            try {
                // A network or parse exception becomes null, which onPostExecute reports as a
                // failed load.
                return MsgDataCenter.getMyReplyList(userId, FETCH_NUMBER, lessThan);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            moreBtn.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<SrReplyMessage> result) {
            super.onPostExecute(result);
            // The footer and the pull-to-refresh header are restored on every outcome, success or
            // failure, before the result is examined.
            moreBtn.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mListView.onRefreshComplete();
            if (result != null) {
                if (RESET) {
                    // The returned list becomes the backing list itself, so later appends add to
                    // that same object.
                    mReplyList = result;
                } else {
                    if (mReplyList == null) {
                        mReplyList = result;
                    } else {
                        mReplyList.addAll(result);
                    }
                }
                mReply.setmReplyList(mReplyList);
                mReply.notifyDataSetChanged();
                // A short page means the end was reached: 7 results against FETCH_NUMBER 10 turn
                // the button into the "no more" text and make it unclickable. A full page of 10
                // keeps it active.
                if (result.size() < FETCH_NUMBER) {
                    moreBtn.setText(getString(R.string.bottom_more_no));
                    moreBtn.setClickable(false);
                } else {
                    moreBtn.setText(getString(R.string.bottom_more));
                    moreBtn.setClickable(true);
                }
            } else {
                // On failure the existing list and footer text stay as they were.
                MyToast.show(getString(R.string.get_reply_list_failed));
            }
        }
    }

    /**
     * Deletes a single reply. The long-press handler passes the reply id as the first argument,
     * and this class keeps its own userId field, which hides the activity's field of the same
     * name.
     */
    class DeleteMyReply extends AsyncTask<Void, Void, Boolean> {

        private String messageId;
        private String userId;

        DeleteMyReply(String messageId, String userId) {
            this.messageId = messageId;
            this.userId = userId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return MsgDataCenter.deleteMyRelpy(messageId, userId);
            } catch (Exception e) {
                Logger.d(TAG, "", e);
                // Any exception counts as a failed delete.
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // After a successful delete, the list is reloaded from the first page rather than
                // edited locally, so it matches the server.
                RESET = true;
                String min_id = "0";
                new GetReplyList(min_id).execute();
                MyToast.show(R.string.delete_reply_completed);
            } else {
                MyToast.show(R.string.delete_reply_failed);
            }
        }
    }
}
