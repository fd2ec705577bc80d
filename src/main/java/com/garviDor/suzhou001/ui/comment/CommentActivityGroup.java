/*
 * Hosts the comment screen for one article: latest and hot tabs whose content area shows an
 * embedded CommentActivity, plus a text box and send button. Draft text is kept in preferences
 * across saved-state cycles. Sending runs SendCommentTask, which reads the stored location
 * preferences and commits the comment through CommentServiceCenter. On success it clears the draft
 * and refreshes whichever CommentActivity was created last. The article id comes from the "id"
 * Intent extra.
 */
package com.garviDor.suzhou001.ui.comment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.data.CommentServiceCenter;
import com.garviDor.suzhou001.ui.BaseActivityGroup;

/**
 * 评论页面, 包括最新评论与热门评论
 * <p/>
 * 
 */
public class CommentActivityGroup extends BaseActivityGroup {
    /**
     * Values passed as the TYPE extra to CommentActivity and on to getComments; TYPE_MY also
     * switches CommentActivity into its own-comments mode.
     */
    public static final String TYPE_TIME = "Time";
    public static final String TYPE_HIT = "Hits";
    public static final String TYPE_MY = "My";
    private FrameLayout mContainer = null;
    private EditText etComment;
    /**
     * Taken from the "id" extra and passed to each tab and to the comment commit.
     */
    private String articleId = null;
    private boolean disabled = false;
    private ImageButton btnSendComment;
    private ProgressDialog pd;

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses the same two-character minimum after StringKit.trim that sendListener enforces.
            if (StringKit.trim(s.toString()).length() < 2) { // check if comment text length > more
                                                             // than 1
                btnSendComment.setImageResource(R.drawable.write2_icon);
            } else {
                btnSendComment.setImageResource(R.drawable.write1_icon);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnClickListener sendListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Validation uses the StringKit-trimmed text, but the String.trim version is what gets
            // sent. Empty text gives the empty toast, one character gives the too-short toast
            // formatted with 2, and anything longer starts the task.
            String content = etComment.getText().toString().trim();
            String trimedContent = StringKit.trim(content);
            if (trimedContent.length() == 0) { // 1.user clicked send button and no content of text
                MyToast.show(getString(R.string.message_comment_empty)); /* 去除所有换行、空格之后true == 0 */
            } else if (trimedContent.length() < 2) { // 2.user clicked send button and text length
                                                     // < min comment char count
                MyToast.show(String.format(getString(R.string.message_comment_too_short),
                        2));
            } else { // 3.user clicked send button and content of text length >=
                     // min comment char count
                new SendCommentTask().execute(content);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.comment_main);
        mContainer = (FrameLayout) findViewById(R.id.comment_frame);
        initViews();
        initData();
        // The latest tab is shown first, matching the radio button checked in initViews.
        show(CommentActivityGroup.TYPE_TIME);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String etText = etComment.getText().toString();
        // The draft goes into preferences rather than the Bundle, and only when it is non-empty,
        // so an empty box leaves any older stored draft in place. A successful send clears it
        // explicitly.
        if (etText.length() != 0) {
            PreferenceKit.putString(this, "stored_comment", etText);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String restoredText = PreferenceKit.getString(this, "stored_comment");
        // Restores only a non-empty stored draft.
        if (restoredText != null && restoredText.length() != 0) {
            etComment.setText(restoredText);
        }
    }

    private void initViews() {
        ((RadioButton) this.findViewById(R.id.comment_one)).setChecked(true);
        etComment = (EditText) this.findViewById(R.id.id_comment_edittext);
        etComment.addTextChangedListener(textWatcher);

        btnSendComment = (ImageButton) this.findViewById(R.id.id_comment_btn_send);
        btnSendComment.setOnClickListener(sendListener);

        // One dialog is built here and reused for every send.
        pd = new ProgressDialog(this);
        pd.setMessage(this.getString(R.string.message_comment_sending));
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // Without extras, articleId stays null and disabled stays false.
        if (bundle != null) {
            articleId = bundle.getString("id");
            disabled = bundle.getBoolean("disabled", false);
        }
    }

    /**
     * 当radioButton被点击后的事件
     * 
     * ＠param view 点击对象
     */

    public void radioClick(View view) {
        // Dispatches by view id for the back button and the two tab buttons; any other id is
        // ignored.
        switch (view.getId()) {

            case R.id.comment_main_back: {
                finish();
                break;
            }
            case R.id.comment_one: {
                show(CommentActivityGroup.TYPE_TIME);
                break;
            }
            case R.id.comment_two: {
                show(CommentActivityGroup.TYPE_HIT);
                break;
            }

        }
    }

    private void show(String type) {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("ID", articleId);
        intent.putExtra("TYPE", type);
        // Each switch clears the container and adds the view that switchActivity returns for a
        // fresh Intent carrying the article id and the type.
        mContainer.removeAllViews();
        mContainer.addView(switchActivity(type, intent));
    }

    @Override
    public void onBackPressed() {
        // Back always finishes the whole group directly.
        finish();
    }

    private class SendCommentTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is handled, whatever the outcome.
            pd.dismiss();
            if (result) { // data of result: true, commit succeeded; false, commit
                          // failed;
                etComment.setText("");
                // The draft is cleared in both the text box and preferences, so a later restore
                // cannot bring the sent text back.
                PreferenceKit.putString(CommentActivityGroup.this, "stored_comment", "");
                MyToast.show(getString(R.string.message_comment_succeed));
                // Refreshes the most recently created CommentActivity, which may be either tab,
                // unless it has been destroyed since.
                CommentActivity tab = CommentActivity.getInstance();
                if (tab != null) {
                    tab.refresh();
                }
            } else {
                MyToast.show(getString(R.string.message_comment_failed));
            }

            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden after both success and failure.
            imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show() runs before the message TextView is looked up and recoloured.
            pd.show();
            ((TextView) pd.findViewById(android.R.id.message)).setTextColor(Color.WHITE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result = false;
            try {
                String text = params[0];
                String city = PreferenceKit.getString(CommentActivityGroup.this, "loc_city");
                String district = PreferenceKit
                        .getString(CommentActivityGroup.this, "loc_district");

                String longitude = PreferenceKit.getString(CommentActivityGroup.this,
                        "loc_longitude");
                String latitude = PreferenceKit.getString(CommentActivityGroup.this,
                        "loc_latitude");
                // If any of the four stored location values is empty, all four are replaced
                // together by a fixed city name, an empty district and "0" coordinates. City and
                // district are joined without a separator.
                if (StringKit.isEmpty(city) || StringKit.isEmpty(district)
                        || StringKit.isEmpty(longitude) || StringKit.isEmpty(latitude)) {
                    city = "火星";
                    district = "";
                    longitude = "0";
                    latitude = "0";
                }

                result = CommentServiceCenter.commitComment(articleId, text, city + district,
                        Double.valueOf(longitude).doubleValue(), Double.valueOf(latitude).doubleValue());
            } catch (Exception e) {
                // Any failure, including a stored coordinate that cannot be parsed, is logged and
                // returned as false.
                Logger.e("", e.getMessage(), e);
            }

            return result;
        }

    }

}
