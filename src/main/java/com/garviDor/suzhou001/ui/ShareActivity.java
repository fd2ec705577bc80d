/*
 * Lets the user edit a text, prefilled from a title extra, and share it with the image at a given
 * path to one of five targets chosen by the share_type extra: 0 Sina Weibo through the Weibo
 * client, 1 Tencent Weibo, 2 WeChat friends, 3 WeChat Moments and 4 email, the last four through
 * ShareSDK. ShareSDK listener callbacks post messages to a Handler built in onCreate, which
 * dismisses the progress, shows a toast and may close the screen. After a reported success, a
 * background task records a share bonus with PointsServiceCenter. A live counter shows the
 * characters left against a limit of 140.
 */
package com.garviDor.suzhou001.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.data.PointsServiceCenter;
import com.garviDor.suzhou001.ui.weibo.WeiboBackActivity;
import com.garviDor.suzhou001.utils.SessionStore;
import com.weibo.net.Weibo;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class ShareActivity extends WeiboBackActivity {
    public static final String TAG = "ShareActivity";

    private EditText mShareText;
    private Button mShareBtn;
    private ProgressDialog mProgressDialog;
    private TextView mTextView;
    private String path;
    private String title;
    private Handler handler;
    private int shareType;

    /**
     * Recounts on each text change; the before and after callbacks do nothing.
     */
    TextWatcher editListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            change();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {


        }

        private void change() {
            int cou = mShareText.getText().length();
            // Example: 150 characters gives left = -10, so weibo_font_out is formatted with 10 and
            // shown in red; 100 characters gives 40 with weibo_font_in in black. The count is the
            // UTF-16 length of the text.
            int left = 140 - cou;
            if (left < 0) {
                String text = String.format(  getString(R.string.weibo_font_out),String.valueOf(Math.abs(left)));
                mTextView.setText(text);
                mTextView.setTextColor(Color.RED);
            } else {
                String text = String.format(  getString(R.string.weibo_font_in),String.valueOf(Math.abs(left)));
                mTextView.setText(text);
                mTextView.setTextColor(Color.BLACK);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        setTitle("分享内容");
        mTextView = (TextView) findViewById(R.id.weibo_size);
        mShareText = (EditText) findViewById(R.id.share_text);
        mShareText.addTextChangedListener(editListener);
        mShareBtn = (Button) findViewById(R.id.share_btn);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍等..");
        title = getIntent().getStringExtra("com.garviDor.suzhou001.share_title");
        getIntent().getStringExtra("CATEGORY");
        path = getIntent().getStringExtra("com.garviDor.suzhou001.share_path");
        // Defaults to 0, so a missing extra selects Sina Weibo.
        shareType = getIntent().getIntExtra("com.garviDor.suzhou001.share_type", 0);
        mShareText.setText(title);
        // ShareSDK is initialized before any platform share can run and is stopped in onDestroy.
        ShareSDK.initSDK(this);
        createHandler();
        mShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values outside 0 to 4 match no case, and the click does nothing.
                switch (shareType) {
                    case 0:
                        // Without stored access, authorize is called instead and no share is
                        // attempted on this click.
                        if (SessionStore.hasAccess(ShareActivity.this)) {
                            new shareSinaBySdk().execute();
                        } else {
                            authorize();
                        }
                        break;
                    case 1:
                        shareTencent();
                        break;
                    case 2:
                        shareWechart();
                        break;
                    case 3:
                        shareWechartMoments();
                        break;
                    case 4:
                        shareToMail();
                        break;
                }

            }
        });
    }

    /**
     * shareSinaBySdk
     */
    private class shareSinaBySdk extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread: uploads the edited text with the file at path through the
            // shared Weibo instance, and returns the message to toast.
            Weibo mWeibo = Weibo.getInstance();

            String str = mShareText.getText().toString();
            String reuslt = "";
            try {
                mWeibo.uploadPhoto(str, new File(path));
                reuslt = getString(R.string.message_status_succeed);
            } catch (Exception e) {
                reuslt = getString(R.string.message_status_failed);
                Logger.e(TAG, e.getMessage(), e);
                try {
                    // The exception message is cut from the first '{' to the last '}', parsed as
                    // JSON, and its "error" value is added on a new line. Example: a message of
                    // 'failed {"error":"expired"}' gives the failed string, then a line reading
                    // expired. If there are no braces or the text is not JSON, the inner catch
                    // keeps the plain failed string.
                    String temp = e.getMessage().substring(e.getMessage().indexOf("{"), e.getMessage().lastIndexOf("}") + 1);
                    JSONObject json = new JSONObject(temp);
                    if (json.has("error")) {
                        reuslt += "\n";
                        reuslt += json.getString("error");
                    }
                } catch (Exception ex) {

                }
            }
            return reuslt;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            MyToast.show(result);
            // Success is found by comparing with the same resource string that doInBackground
            // returns, so a failed result with error text added never matches.
            if (result.equals(getString(R.string.message_status_succeed))) {
                // shareType + 1 turns the 0-based target into the bonus type; for Sina Weibo this
                // is 1.
                new shareAddCoinTask(shareType + 1).execute();
                finish();
            }
        }
    }

    /**
     * The ShareSDK route to Sina Weibo, using the same listener-to-handler messages as the
     * platform methods below.
     */
    public void shareSina() {
        mProgressDialog.show();
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.text = mShareText.getText().toString();
        sp.imagePath = path;

        Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        sina.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                msg.obj = t;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = res;
                handler.sendMessage(msg);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                handler.sendEmptyMessage(0);
            }
        });
        sina.share(sp);
    }

    public void shareTencent() {

        mProgressDialog.show();
        TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
        sp.text = mShareText.getText().toString();
        sp.imagePath = path;

        Platform tencent = ShareSDK.getPlatform(this, TencentWeibo.NAME);
        // Results reach the UI through handler messages: -1 carries the Throwable, 1 carries the
        // result map and 0 means cancelled.
        tencent.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                msg.obj = t;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = res;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                handler.sendEmptyMessage(0);
            }
        });
        tencent.share(sp);
    }

    public void shareToMail() {

        showProgress();
        Email.ShareParams sp = new Email.ShareParams();
        sp.text = mShareText.getText().toString();
        sp.imagePath = path;

        Platform platform1 = ShareSDK.getPlatform(this, Email.NAME);
        platform1.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                msg.obj = t;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                Message msg = new Message();
                // Email completion posts 2, which closes the screen without the bonus task or the
                // success toast.
                msg.what = 2;
                msg.obj = res;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                handler.sendEmptyMessage(0);
            }
        });
        platform1.share(sp);
    }

    public void shareWechart() {
        showProgress();
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.title = mShareText.getText().toString();
        sp.shareType = 2;
        sp.imagePath = path;

        Platform platform = ShareSDK.getPlatform(this, Wechat.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                msg.obj = t;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {

                Message msg = new Message();
                msg.what = 1;
                msg.obj = res;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                handler.sendEmptyMessage(0);
            }
        });
        platform.share(sp);
    }

    public void shareWechartMoments() {
        showProgress();
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.title = mShareText.getText().toString();
        sp.shareType = 2;
        sp.imagePath = path;

        Platform platform = ShareSDK.getPlatform(this, WechatMoments.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                msg.obj = t;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {

                Message msg = new Message();
                msg.what = 1;
                msg.obj = res;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                handler.sendEmptyMessage(0);
            }
        });
        platform.share(sp);
    }

    /**
     * A Handler made with no arguments is bound to the Looper of the thread creating it, here
     * onCreate's UI thread, so handleMessage may touch views and finish the activity.
     */
    private void createHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is dismissed for every message, unknown codes included, before the
                // per-code hideProgress.
                mProgressDialog.dismiss();
                switch (msg.what) {
                    case 1:
                        hideProgress();
                        new shareAddCoinTask(shareType + 1).execute();
                        MyToast.show("分享成功");
                        finish();

                        break;
                    case 0:
                        hideProgress();

                        break;
                    case 2:
                        hideProgress();
                        finish();
                        break;
                    case -1:
                        hideProgress();
                        // Both WeChat exceptions show the same client-unavailable string; any
                        // other Throwable gets the generic share_failed text.
                        if (msg.obj instanceof WechatClientNotExistException) {
                            MyToast.show(getString(R.string.wechat_client_inavailable));
                        } else if (msg.obj instanceof WechatTimelineNotSupportedException) {
                            MyToast.show(getString(R.string.wechat_client_inavailable));//暂不支持
                        } else {
                            MyToast.show(getString(R.string.share_failed));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Pairs with initSDK in onCreate.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * Calls PointsServiceCenter.doMyBonusShare on a background thread. It is started just before
     * finish, so it runs on after the screen closes, and nothing is shown for its result.
     */
    class shareAddCoinTask extends AsyncTask<Void, Void, Boolean> {

        private int type;

        public shareAddCoinTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            return PointsServiceCenter.doMyBonusShare(type);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            result.booleanValue();
        }
    }
}
