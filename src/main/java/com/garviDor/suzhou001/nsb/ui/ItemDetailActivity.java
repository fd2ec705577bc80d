/*
 * Shows a single post with its author row, text, pictures and comment list, and lets the user like
 * or unlike it, comment or reply, open profiles or a map, and share a combined image of the
 * screen. onCreate either fetches the post by id through GetMessageDetail or takes a serialized
 * post from the intent; both paths end in loadData, which fills the views and starts
 * GetCommentList, whose result rebuilds the comment rows. The fields message, mReplyList,
 * commentId, isFav and showCommentBar are shared between the click listeners and the AsyncTask
 * callbacks, which all run on the UI thread. The comment bar posts through SendCommentTask using
 * commentId, where "0" means a top-level comment and any other value is the reply id being
 * answered.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.hualong.framework.Config;
import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.bean.SrReplyMessage;
import com.garviDor.suzhou001.nsb.data.MsgDataCenter;
import com.garviDor.suzhou001.nsb.utils.ImageUtil;
import com.garviDor.suzhou001.nsb.utils.NsbYLPrivateEncode;
import com.garviDor.suzhou001.nsb.utils.Utils;
import com.garviDor.suzhou001.onekeyshare.OnekeyShare;
import com.garviDor.suzhou001.onekeyshare.OnekeyShareTheme;
import com.garviDor.suzhou001.ui.BackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class ItemDetailActivity extends BackActivity {

    /**
     * Tag for every Logger call in this activity, taken from the runtime class name.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * The post on screen; it stays null until onCreate or GetMessageDetail sets it, and the
     * listeners and tasks read it without their own null checks.
     */
    private SrMessage message;
    /**
     * Logged-in user's id from preferences, "0" when none is stored; compared with author ids to
     * choose between the own-profile and other-profile screens, and sent with new comments.
     */
    private String userId;
    /**
     * Pixel width each picture is scaled to: the screen width less 30dp as converted by
     * Utils.dip2px.
     */
    private int displayWidth;

    private ImageView mIvMasterIcon, mIvMasterDetail;
    private TextView mTvMasterName, mTvMasterLocation, mTvMasterTime, mTvMasterContent;
    private TextView mTvLikeCount, mTvCommentCount;
    private ImageButton mIbShare;

    private LinearLayout mLlUserInfo;
    private LinearLayout mLlCounts;
    private LinearLayout mLlPicture;
    private LinearLayout mLlComment;

    /**
     * Picture URLs of the post; a row's index in this list is the position handed to
     * ShowPictureActivity.
     */
    private List<String> mPicturesList;
    /**
     * Comments from the last successful GetCommentList; replaced as a whole on each fetch and used
     * both to resolve reply targets and to decide what shareTo includes.
     */
    private List<SrReplyMessage> mReplyList;
    private View commentBar;
    private EditText etComment;
    private ImageButton btnSend;

    /**
     * Mirrors the comment bar's visibility so onBackPressed can close the bar before leaving the
     * screen.
     */
    private boolean showCommentBar = false;
    /**
     * When true, tapping the comment count shows a toast instead of opening the comment bar.
     */
    private boolean commentDisabled = false;
    private boolean isAllowDetail = true;
    /**
     * Target of the next comment: "0" answers the post itself, otherwise it holds the reply id of
     * the comment being answered. Each path that opens the bar sets it first.
     */
    private String commentId = "0";
    /**
     * Local like state; it starts false and flips only after AddLike or DeleteLike succeeds, and
     * it decides which of the two the like count starts.
     */
    private boolean isFav = false;

    /**
     * Label and icon resource pairs for five share targets.
     */
    private final ShareDialogItem[] shareDialogItems = {
            new ShareDialogItem(R.string.dialog_share_to_weibo, R.drawable.xinlang),
            new ShareDialogItem(R.string.dialog_share_to_qqweibo, R.drawable.tengxun),
            new ShareDialogItem(R.string.dialog_share_by_wechart, R.drawable.weixin),
            new ShareDialogItem(R.string.dialog_share_by_wechart_moments, R.drawable.pengyouquan),
            new ShareDialogItem(R.string.dialog_share_by_mail, R.drawable.mail) };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_detail_activity);
        // ShareSDK is initialized here, before shareTo can build a OnekeyShare.
        ShareSDK.initSDK(this);
        setTitle(R.string.text);
        userId = PreferenceKit.getString(ItemDetailActivity.this, "user_id", "0");

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For example, a 1080-pixel-wide screen where dip2px turns 30dp into 90 pixels gives 990.
        displayWidth = dm.widthPixels - Utils.dip2px(this, 30.0F);

        // Views must be bound before any data arrives, because loadData and the task callbacks
        // write straight into them.
        initView();

        // A message id extra takes priority: the post is fetched and loadData runs from
        // GetMessageDetail.onPostExecute. Otherwise the caller's serialized post is used at once.
        // With neither extra, message stays null, loadData fills no views and still starts the
        // comment fetch.
        String msgId = getIntent().getStringExtra("com.icitymobile.szrb.message_id");
        if (StringKit.isNotEmpty(msgId)) {
            new GetMessageDetail(msgId).execute();
        } else {
            message = (SrMessage) getIntent().getSerializableExtra("srmessage");
            loadData();
        }
    }

    /**
     * Binds every view, hides the comment bar and wires the click and text listeners; it runs once
     * from onCreate.
     */
    private void initView() {
        mIvMasterIcon = (ImageView) findViewById(R.id.master_icon);
        mIvMasterDetail = (ImageView) findViewById(R.id.master_detail);
        mTvMasterName = (TextView) findViewById(R.id.master_name);
        mTvMasterLocation = (TextView) findViewById(R.id.master_location);
        mTvMasterTime = (TextView) findViewById(R.id.master_time);
        mTvMasterContent = (TextView) findViewById(R.id.master_content);
        mTvLikeCount = (TextView) findViewById(R.id.like_count);
        mTvCommentCount = (TextView) findViewById(R.id.comment_count);
        mIbShare = (ImageButton) findViewById(R.id.share_button);

        mLlUserInfo = (LinearLayout) findViewById(R.id.item_detail_user_info);
        mLlCounts = (LinearLayout) findViewById(R.id.item_detail_counts);
        mLlPicture = (LinearLayout) findViewById(R.id.item_detail_picture);
        mLlComment = (LinearLayout) findViewById(R.id.item_detail_comment);

        // comment bar.
        commentBar = findViewById(R.id.id_article_comment_bar);
        // The bar stays hidden until the comment count or a comment row is tapped.
        commentBar.setVisibility(View.GONE);
        etComment = (EditText) commentBar.findViewById(R.id.id_comment_edittext);
        etComment.addTextChangedListener(textWatcher);
        btnSend = (ImageButton) commentBar.findViewById(R.id.id_comment_btn_send);
        btnSend.setOnClickListener(sendListener);

        mIvMasterIcon.setOnClickListener(listener);
        mIvMasterDetail.setOnClickListener(listener);
        mTvLikeCount.setOnClickListener(listener);
        mTvCommentCount.setOnClickListener(listener);
        mIbShare.setOnClickListener(listener);
        mTvMasterLocation.setOnClickListener(listener);
        // This replaces the general listener set two lines above, so the share button runs
        // shareTo; the general listener has no case for the share button.
        mIbShare.setOnClickListener(shareBtnListener);
        // The "boolean" extra defaults to true. INVISIBLE rather than GONE keeps the arrow's space
        // in the row when it is hidden.
        isAllowDetail = getIntent().getBooleanExtra("boolean", true);
        if (isAllowDetail) {
            mIvMasterDetail.setVisibility(View.VISIBLE);
        } else {
            mIvMasterDetail.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the author row, text and pictures from message when it is present, then always starts
     * a comment fetch.
     */
    private void loadData() {
        if (message != null) {

            // The icon is requested by its raw URL together with its NsbYLPrivateEncode form. The
            // callback sets the background only when a drawable arrives, so a failed load keeps
            // the layout's default.
            String eurl = NsbYLPrivateEncode.encode(message.getUserIcon());
            ImageCache.load(message.getUserIcon(), eurl, new ImageCache.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    if (imageDrawable != null) {
                        mIvMasterIcon.setBackgroundDrawable(imageDrawable);
                    }
                }
            });

            mTvMasterName.setText(message.getUserName());

            String loaction = message.getLocation();
            if (StringKit.isNotEmpty(loaction)) {
                mTvMasterLocation.setText(loaction);
                mTvMasterLocation.setVisibility(View.VISIBLE);
            } else {
                // An empty location is hidden with INVISIBLE, so the name and time keep their
                // places.
                mTvMasterLocation.setVisibility(View.INVISIBLE);
            }

            mTvMasterTime.setText(message.getShortTime());
            // The body is rendered as HTML; an empty body leaves the view's existing text.
            if (StringKit.isNotEmpty(message.getContent())) {
                mTvMasterContent.setText(Html.fromHtml(message.getContent()));
            }

            mPicturesList = message.getSmallPictureList();
            // With no pictures the strip is removed from the layout; otherwise it is rebuilt from
            // mPicturesList.
            if (mPicturesList == null || mPicturesList.size() == 0) {
                mLlPicture.setVisibility(View.GONE);
            } else {
                addPictures();
            }
        }

        new GetCommentList().execute();
    }

    /**
     * Posts one comment in the background behind a progress dialog; on success it refreshes the
     * list and closes the bar.
     */
    class SendCommentTask extends AsyncTask<Void, Void, Boolean> {
        private String inContent;
        private String inCommentId;
        ProgressDialog mProgressDialog;

        /**
         * Without an explicit target, the comment answers the post itself ("0").
         */
        public SendCommentTask(String content) {
            this(content, "0");
        }

        public SendCommentTask(String content, String commentId) {
            inContent = content;
            inCommentId = commentId;
            // The dialog is built in the constructor, so the task must be created on the UI
            // thread.
            mProgressDialog = new ProgressDialog(ItemDetailActivity.this);
            mProgressDialog.setMessage(getString(R.string.msg_loading));
        }

        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();

        };

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean b = false;
            try {
                // Any exception from the request is logged and turned into false, which shows the
                // failure toast.
                b = MsgDataCenter.replyArticle(message.getId(), inCommentId, userId, inContent);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();

            // On success the input is cleared, comments are re-fetched so the new one appears, and
            // the keyboard and bar are closed. commentId is left as it is, because both ways of
            // reopening the bar set it again.
            if (result) {
                MyToast.show(R.string.message_comment_succeed);
                etComment.setText("");
                new GetCommentList().execute();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);

                hideCommentBar();
            } else {
                MyToast.show(R.string.message_comment_failed);
            }
        }

    }

    /**
     * Switches the send icon once the trimmed text reaches two characters. For example, " a "
     * trims to "a" (length 1) and keeps write2_icon, while "ab" shows write1_icon.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (StringKit.trim(s.toString()).length() < 2) {
                btnSend.setImageResource(R.drawable.write2_icon);
            } else {
                btnSend.setImageResource(R.drawable.write1_icon);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Applies the same two-character minimum as the icon. Empty text and one-character text each
     * get their own toast, the second formatted with 2. Longer text is sent to the current
     * commentId.
     */
    private View.OnClickListener sendListener = new View.OnClickListener() {
        public void onClick(View v) {
            String content = etComment.getText().toString().trim();
            String trimedContent = StringKit.trim(content);
            if (trimedContent.length() == 0) {
                MyToast.show(getString(R.string.message_comment_empty));
            } else if (trimedContent.length() < 2) {
                // The minimum 2 is passed into the message format, so the toast states the same
                // limit the check uses.
                MyToast.show(String.format(getString(R.string.message_comment_too_short), 2));
            } else {
                // The content is sent after String.trim; the StringKit.trim result is used only
                // for the length checks.
                new SendCommentTask(content, commentId).execute();
            }
        }
    };

    /**
     * showCommentBar and hideCommentBar always change visibility and the flag together, so
     * onBackPressed sees the true state.
     */
    private void showCommentBar() {
        commentBar.setVisibility(View.VISIBLE);
        showCommentBar = true;
    }

    private void hideCommentBar() {
        commentBar.setVisibility(View.GONE);
        showCommentBar = false;
    }

    /**
     * Clears the strip and adds one row per URL, in list order, so row i opens picture i.
     */
    private void addPictures() {
        mLlPicture.removeAllViews();
        if (mPicturesList != null) {
            for (int i = 0; i < mPicturesList.size(); i++) {
                final String picture = mPicturesList.get(i);
                final int position = i;
                mLlPicture.addView(getPictureView(position, picture));
            }
        }
    }

    /**
     * Builds a picture row only for a non-null URL: 5dp padding on the sides and bottom, a tap
     * that opens the viewer, and a height set once the bitmap has loaded.
     */
    private View getPictureView(final int position, final String picture) {
        View view = null;
        if (picture != null) {
            view = View.inflate(this, R.layout.pictures_list_adapter, null);
            final ImageView pic = (ImageView) view.findViewById(R.id.pictures_list_item);

            view.setPadding(getDp(5), 0, getDp(5), getDp(5));
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (picture != null) {
                        Intent intent = new Intent(ItemDetailActivity.this, ShowPictureActivity.class);

                        Bundle bundle = new Bundle();
                        // The viewer receives the whole post plus the tapped index, not just the
                        // one URL.
                        bundle.putSerializable("srmessage", message);
                        intent.putExtra("position", position);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    }
                }
            });

            String url = picture;
            String eurl = NsbYLPrivateEncode.encode(url);
            // ImageLoader is given the raw URL and its encoded form. Only onLoadingComplete does
            // anything; a failed or cancelled load leaves the image view at its layout size.
            ImageLoader.getInstance().displayImage(url, eurl, pic, new ImageLoadingListener() {
                public void onLoadingStarted(String imageUri, View view) {

                }

                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // The height is scaled to keep the aspect ratio at displayWidth. For example,
                    // with displayWidth 990 and a 600x400 bitmap, 990*400/600 gives 660; integer
                    // division drops any fraction.
                    int show_height = displayWidth * height / width;

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, show_height);
                    pic.setLayoutParams(param);

                }

                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        }

        return view;
    }

    /**
     * Rebuilds every comment row from mReplyList. It is called after each successful fetch, so
     * rows never pile up.
     */
    private void addComments() {
        mLlComment.removeAllViews();
        if (mReplyList != null) {
            for (int i = 0; i < mReplyList.size(); i++) {
                final SrReplyMessage comment = mReplyList.get(i);
                final int position = i;
                mLlComment.addView(getCommentView(position, comment));
            }
        }
    }

    /**
     * Inflates one comment row: the author icon, name, time, body and an optional "reply to" label
     * that names the comment it answers.
     */
    private View getCommentView(final int position, final SrReplyMessage comment) {
        View view = null;
        if (comment != null) {
            view = View.inflate(this, R.layout.comment_item_for_detail, null);

            final ImageView icon = (ImageView) view.findViewById(R.id.comment_icon);
            TextView name = (TextView) view.findViewById(R.id.comment_name);
            TextView time = (TextView) view.findViewById(R.id.comment_time);
            TextView reply = (TextView) view.findViewById(R.id.comment_reply);
            TextView content = (TextView) view.findViewById(R.id.comment_content);

            view.setBackgroundResource(android.R.drawable.list_selector_background);

            view.setPadding(0, getDp(5), 0, 0);
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (comment != null) {
                        // Tapping a row makes the next send a reply to this comment, then opens
                        // the bar and forces the keyboard up.
                        commentId = comment.getReplyId();
                        showCommentBar();
                        etComment.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etComment, InputMethodManager.SHOW_FORCED);
                    }
                }
            });

            String url = comment.getUserIcon();
            String eurl = NsbYLPrivateEncode.encode(url);
            ImageCache.load(url, eurl, new ImageCache.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    if (imageDrawable != null) {
                        icon.setBackgroundDrawable(imageDrawable);
                    }
                }
            });

            // The icon carries the author's id as its tag, which onCommentItemClick reads to
            // choose a profile screen.
            icon.setTag(comment.getUserID());
            icon.setOnClickListener(onCommentItemClick);

            String replyPeople = "";
            String replyPeopleUid = "";
            // An empty or "0" replyToId marks a top-level comment. Otherwise mReplyList is
            // searched linearly, ignoring case, for the comment with that reply id. For example,
            // replyToId "17" matches the comment whose reply id is "17" and takes its author's
            // name and id. If the target is not in the fetched list, no label is shown.
            String replyToId = comment.getReplyToId();

            if (StringKit.isNotEmpty(replyToId) && !replyToId.equalsIgnoreCase("0")) {
                for (int i = 0; i < mReplyList.size(); i++) {
                    SrReplyMessage msg = mReplyList.get(i);
                    if (msg.getReplyId().equalsIgnoreCase(replyToId)) {
                        replyPeople = msg.getUserName();
                        replyPeopleUid = msg.getUserID();
                        break;
                    }
                }
            }

            // A found target gets a clickable label tagged with its author's id; without one the
            // label is removed from the layout and stays inert.
            if (StringKit.isNotEmpty(replyPeople)) {
                reply.setText("回复　" + replyPeople);
                reply.setOnClickListener(onCommentItemClick);
                reply.setTag(replyPeopleUid);
            } else {
                reply.setVisibility(View.GONE);
                reply.setOnClickListener(null);
            }

            name.setText(comment.getUserName());
            time.setText(comment.getShortTime());
            content.setText(comment.getBody());
        }

        return view;
    }

    /**
     * Converts dp to whole pixels for the current density, truncating the result; for example, 5dp
     * at density 2.0 gives 10.
     */
    private int getDp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources()
                .getDisplayMetrics());
    }

    /**
     * Shared handler for the author icon, detail arrow, location and counts, chosen by view id.
     * Any exception, such as one thrown while message is still null, is logged and the tap is
     * ignored.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        public void onClick(View v) {
            try {
                switch (v.getId()) {
                case R.id.master_icon:
                case R.id.master_detail:

                    Intent intent;
                    // Author ids are compared ignoring case: the user's own post opens their
                    // personal page, and anyone else's opens the other-user page with that
                    // author's id.
                    if (message.getUserID().equalsIgnoreCase(userId)) {
                        intent = new Intent(ItemDetailActivity.this, PersonalInfoActivity.class);
                        intent.putExtra("is_from_detail", true);
                    } else {
                        intent = new Intent(ItemDetailActivity.this, OthersInfoActivity.class);

                        intent.putExtra("sruserid", message.getUserID());
                    }

                    startActivity(intent);

                    break;

                case R.id.master_location:

                    // The map screen receives the post's coordinates as loc_lat and loc_lon.
                    intent = new Intent(ItemDetailActivity.this, PublishMapActivity.class);
                    intent.putExtra("loc_lat", message.getLat());
                    intent.putExtra("loc_lon", message.getLon());
                    startActivity(intent);
                    break;

                case R.id.like_count:
                    // The id is read again here, hiding the field, so a login made after onCreate
                    // is used for likes.
                    String userId = PreferenceKit.getString(ItemDetailActivity.this, "user_id", "0");
                    // isFav chooses between removing and adding the like; it changes only when the
                    // server call succeeds.
                    if (isFav) {
                        new DeleteLike(message.getId(), userId).execute();
                    } else {
                        new AddLike(message.getId(), userId).execute();
                    }
                    break;

                case R.id.comment_count:
                	if (commentDisabled) {
                		MyToast.show(getString(R.string.message_comment_disabled));
                	} else {
                		// Tapping the count starts a top-level comment, so any reply target left
                		// over from a comment row is cleared.
                		commentId = "0";
	                    showCommentBar();
	                    etComment.requestFocus();
	                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                    imm.showSoftInput(etComment, InputMethodManager.SHOW_FORCED);
                	}
                    break;

                }
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }
    };

    /**
     * Removes the user's like in the background; on success it switches to the unliked icon and
     * clears isFav, and on any failure it only shows a toast.
     */
    class DeleteLike extends AsyncTask<Void, Void, Boolean> {

        private String messageId;
        private String userId;

        DeleteLike(String messageId, String userId) {
            this.messageId = messageId;
            this.userId = userId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean b = false;
            try {
                // An exception is logged at debug level and counts as a failure.
                b = MsgDataCenter.delFav(messageId, userId);
            } catch (Exception e) {
                Logger.d(TAG, "", e);
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                mTvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_icon_unlike, 0, 0, 0);
                isFav = false;
                MyToast.show(R.string.delete_like_completed);
            } else {
                MyToast.show(R.string.delete_like_failed);
            }
        }
    }

    /**
     * Adds a like in the background; on success it switches to the liked icon and sets isFav, and
     * on any failure it only shows a toast.
     */
    class AddLike extends AsyncTask<Void, Void, Boolean> {

        private String messageId;
        private String userId;

        AddLike(String messageId, String userId) {
            this.messageId = messageId;
            this.userId = userId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean b = false;
            try {
                b = MsgDataCenter.addLike(messageId, userId);
            } catch (Exception e) {
                Logger.d(TAG, "", e);
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                mTvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_icon_like, 0, 0, 0);
                isFav = true;
                MyToast.show(R.string.do_like_completed);
            } else {
                MyToast.show(R.string.do_like_failed);
            }
        }
    }

    /**
     * Opens a profile from the user id in the clicked view's tag. An empty or "0" tag does
     * nothing; the user's own id opens the personal page, and any other id opens the other-user
     * page.
     */
    View.OnClickListener onCommentItemClick = new View.OnClickListener() {

        public void onClick(View v) {
            try {
                String uid = (String) v.getTag();
                if (StringKit.isNotEmpty(uid) && !"0".equals(uid)) {
                    Intent intent;
                    if (uid.equalsIgnoreCase(userId)) {
                        intent = new Intent(ItemDetailActivity.this, PersonalInfoActivity.class);
                        intent.putExtra("is_from_detail", true);
                    } else {
                        intent = new Intent(ItemDetailActivity.this, OthersInfoActivity.class);
                        intent.putExtra("sruserid", uid);
                    }

                    startActivity(intent);
                }
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }
    };

    /**
     * Fetches the post's comments with the arguments 30 and "0". Any exception, including a null
     * message, gives a null result, which leaves the count and rows unchanged.
     */
    class GetCommentList extends AsyncTask<Void, Void, List<SrReplyMessage>> {

        @Override
        protected List<SrReplyMessage> doInBackground(Void... params) {
            List<SrReplyMessage> messageReplyList;
            try {
                messageReplyList = MsgDataCenter.getMessageReplyList(message.getId(), 30, "0");
            } catch (Exception e) {
                messageReplyList = null;
                Logger.e(TAG, "", e);
            }
            return messageReplyList;
        }

        @Override
        protected void onPostExecute(List<SrReplyMessage> result) {
            super.onPostExecute(result);
            if (result != null) {
                // The count label shows the size of the fetched list, formatted by
                // Utils.getFormatNumber, and the rows are rebuilt from that same list.
                mTvCommentCount.setText(Utils.getFormatNumber(result.size()));
                mReplyList = result;
                addComments();
            }
        }
    }

    /**
     * Immutable pair of string and drawable resource ids for one share choice.
     */
    private class ShareDialogItem {

        public final int textId;
        public final int iconId;

        public ShareDialogItem(int textId, int iconId) {
            this.textId = textId;
            this.iconId = iconId;
        }
    }

    /**
     * Every tap on the share button calls shareTo with index 0.
     */
    private View.OnClickListener shareBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            shareTo(0);
        }

    };

    /**
     * Builds one image from the screen and opens the share dialog on it. The author row, the
     * pictures strip (compressed with 55 passed as the quality) and the text are merged by
     * Utils.combineThreeImages; the counts and comments are added when there are 1 to 9 of them.
     * The result is saved as share.jpg and passed to OnekeyShare by path.
     */
    public void shareTo(int index) {
        Bitmap bmp1 = null;
        Bitmap bmp2 = null;
        Bitmap bmp3 = null;
        Bitmap bmp4 = null;
        Bitmap bmp5 = null;
        try {
            bmp1 = Utils.getViewBitmap(mLlUserInfo);
            bmp2 = Utils.loadBitmapFromView(mLlPicture);
            bmp2 = ImageUtil.compressBitmapAsOrdinaryJEPG(bmp2, 55);
            bmp3 = Utils.loadBitmapFromView(mTvMasterContent);
            String filename = "share.jpg";
            // If neither the pictures nor the text gives a bitmap, bmp1 is set to null and the
            // "too much content" toast is shown instead of a share.
            if (bmp2 != null || bmp3 != null) {
                try {
                    if (bmp2 != null) {
                        bmp1 = Utils.combineThreeImages(bmp1, bmp2, bmp3);
                        // Each source bitmap is recycled as soon as it is merged, to lower peak
                        // memory before the next merge.
                        bmp2.recycle();
                        bmp2 = null;
                    } else {
                        // A post without pictures has no strip: its text goes straight under the author row.
                        bmp1 = Utils.combineThreeImages(bmp1, bmp3, null);
                    }
                    if (bmp3 != null) {
                        bmp3.recycle();
                    }
                    bmp3 = null;
                    // append the counts and comments when the list is short enough
                    if (mReplyList != null && mReplyList.size() > 0 && mReplyList.size() < 10) {
                        // For example, 5 comments add the counts bar and the comment list, while 0
                        // or 12 comments leave the image at the author row, pictures and text.
                        // Only the comment bitmap is checked before merging.
                        bmp4 = Utils.getViewBitmap(mLlCounts);
                        bmp5 = Utils.getViewBitmap(mLlComment);

                        if (bmp5 != null) {
                            bmp1 = Utils.combineThreeImages(bmp1, bmp4, bmp5);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    bmp1 = null;
                }
            } else {
                bmp1 = null;
            }

            String tail = getResources().getString(R.string.share_content_end2);
            String title = message.getUserName();
            // The share text names the author and appends the share_content_end2 string in
            // parentheses.
            title = "分享“" + title + "”的作品 （" + tail + "）";

            if (bmp1 != null) {
                String path = Utils.saveImage(Config.getCacheRootFolder(), filename, bmp1);

                OnekeyShare oks = new OnekeyShare();
                // Tencent Weibo is left out of the platform list. The dialog uses the classic
                // theme, is not silent, and authorizes without SSO.
                oks.addHiddenPlatform(TencentWeibo.NAME);

                oks.setText(title);
                oks.setImagePath(path);
                oks.setSilent(false);
                oks.setTheme(OnekeyShareTheme.CLASSIC);
                oks.setDialogMode();
                oks.disableSSOWhenAuthorize();
                oks.show(this);
            } else {
                MyToast.show("分享失败，可能是内容过多！");
            }
        } catch (Exception e) {
            MyToast.show("暂时无法分享!");
            Logger.e(TAG, "", e);
        } finally {
            // Every bitmap still held is recycled whether sharing started, failed or threw;
            // OnekeyShare was given only the saved file's path. Errors here are swallowed so
            // cleanup never replaces the outcome.
            try {
                if (bmp1 != null) {
                    bmp1.recycle();
                }
                if (bmp2 != null) {
                    bmp2.recycle();
                }
                if (bmp3 != null) {
                    bmp3.recycle();
                }
                if (bmp4 != null) {
                    bmp4.recycle();
                }
                if (bmp5 != null) {
                    bmp5.recycle();
                }
                // A garbage collection is requested after the large bitmaps are freed.
                System.gc();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open comment bar, and only a second press leaves the activity.
        if (showCommentBar) {
            hideCommentBar();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads the post by id behind showProgress and hideProgress. On success it stores the post and
     * runs loadData, which also fetches comments. On failure it shows a toast and leaves the views
     * unfilled, with no comment fetch.
     */
    class GetMessageDetail extends AsyncTask<Void, Void, SrMessage> {
        private String messageId;

        GetMessageDetail(String messageId) {
            this.messageId = messageId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected SrMessage doInBackground(Void... params) {
            SrMessage message;
            try {
                message = MsgDataCenter.getMessageDetail(messageId);
            } catch (Exception e) {
                message = null;
                // Any exception is logged at debug level and gives null, which takes the failure
                // branch in onPostExecute.
                Logger.d(TAG, "", e);
            }
            return message;
        }

        @Override
        protected void onPostExecute(SrMessage result) {
            super.onPostExecute(result);
            hideProgress();
            if (result != null) {
                message = result;
                loadData();
            } else {
                MyToast.show(R.string.get_message_failed);
            }
        }

    }
}
