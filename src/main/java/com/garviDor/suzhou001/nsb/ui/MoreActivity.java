/*
 * Builds the "more" settings screen: rows that open the draft list, the app's store page and an
 * about page, a logout row, and a checkbox that turns forwarding to Sina Weibo on or off. A single
 * click listener routes each row by view id. Ticking the checkbox without a valid Sina
 * authorization starts ShareSDK authorization. Its callbacks are posted to a main-thread handler
 * that syncs the checkbox and the "forward_sina" preference. onResume recomputes logout visibility
 * and the checkbox state from stored preferences, so changes made on other screens show up when
 * the user returns.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.ui.WebBrowserActivity;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.SessionStore;
import com.garviDor.suzhou001.ui.BackActivity;

import java.util.HashMap;

public class MoreActivity extends BackActivity {
    
    /**
     * Logging tag taken from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();
    
    private View mLlDraftBox;
    private View mLlText;
    private View mLlFeedback;
    private View mLlAbout;
    private View mLlLogout;
    
    private TextView mVersionCode;
    
    /*************分享到新浪微博**************************/
    Platform sina;
    /**
     * 转发到新浪
     */
    private CheckBox weibo_sina;
    /**
     * Created in createHandler during onCreate, so it is bound to the main thread and can touch
     * views from the ShareSDK callbacks.
     */
    private Handler handler;
    
    /**
     * Converts each authorization outcome into a handler message: -1 for error (carrying the
     * Throwable), 1 for complete (carrying the result map) and 0 for cancel.
     */
    PlatformActionListener paListener = new PlatformActionListener() {
        
        @Override
        public void onError(Platform platform, int action, Throwable t) {
            t.printStackTrace();
            Message msg = new Message();
            msg.what = -1;
            msg.obj = t;
            handler.sendMessage(msg);
        }
        
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = res;
            handler.sendMessage(msg);
        }
        
        @Override
        public void onCancel(Platform platform, int action) {
            handler.sendEmptyMessage(0);
        }
    };
    /*************分享到新浪微博**************************/
    
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays null for rows that only act in place (the text row, a failed feedback URI), so
            // nothing is started for them.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.draft_box:
                   intent = new Intent(MoreActivity.this, DraftListActivity.class);
                    break;
                case R.id.more_text:
                    break;
                case R.id.more_feedback:
                    try {
                        String url = "market://details?id=" +
                                getApplication().getPackageName();
                        Logger.d(TAG, "Feedback URL: " + url);
                        Uri uri = Uri.parse(url);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        break;
                    } catch (Exception e) {
                        Logger.e(TAG, e.getMessage(), e);
                        break;
                    }
                case R.id.more_about:
                    intent = new Intent(MoreActivity.this, WebBrowserActivity.class);
                    intent.putExtra("url", "http://info.example/about/about1.html");
                    break;
                case R.id.more_logout:{
                    // Logout asks for confirmation first; the actual work happens only in the
                    // positive button callback.
                    new AlertDialog.Builder(MoreActivity.this)
                    .setTitle("提示").setMessage("是否确定退出登录?")
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Writing null for "user_id" is the logged-out marker;
                                    // onResume hides the logout row when this value is empty.
                                    PreferenceKit.putString(MoreActivity.this, "user_id",
                                            null);
                                    boolean isSina = PreferenceKit.getBoolean(MoreActivity.this,
                                            "is_sina_login");
                                    // The Sina session is cleared only when the login came through
                                    // Sina and a session is actually stored; otherwise only the
                                    // user id is dropped.
                                    if (isSina && SessionStore.hasAccess(MoreActivity.this)) {
                                        SessionStore.clear(MoreActivity.this);
    
                                        PreferenceKit.putBoolean(MoreActivity.this,
                                                "is_sina_login", false);
                                    }
                                    MyToast.show(R.string.logout_success);
                                    // RESULT_OK tells the calling screen that the user logged out
                                    // before this screen closes.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
                    // Returns instead of breaking, so the shared startActivity step below is
                    // skipped; the dialog handles everything for logout.
                    return;
                default:
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_activity);
        setTitle(R.string.more);
        // Must run before initSina, which asks ShareSDK for the Sina platform; stopSDK in
        // onDestroy pairs with it.
        ShareSDK.initSDK(this);
        // The handler is created before initSina registers paListener, so any authorization
        // callback finds a non-null handler.
        createHandler();
        // initView has to run before initSina because it looks up the checkbox that initSina
        // configures.
        initView();
        initData();
        initSina();
    }
    
    /**
     * Looks up the five rows, the version label and the Sina checkbox, and attaches the one shared
     * click listener to all five rows.
     */
    private void initView() {
        mLlDraftBox = findViewById(R.id.draft_box);
        mLlText = findViewById(R.id.more_text);
        mLlFeedback = findViewById(R.id.more_feedback);
        mLlAbout = findViewById(R.id.more_about);
        mLlLogout = findViewById(R.id.more_logout);
        
        mVersionCode = (TextView) findViewById(R.id.more_version_code);
        
        weibo_sina = (CheckBox) findViewById(R.id.sina_box);
        
        mLlDraftBox.setOnClickListener(listener);
        mLlText.setOnClickListener(listener);
        mLlFeedback.setOnClickListener(listener);
        mLlAbout.setOnClickListener(listener);
        mLlLogout.setOnClickListener(listener);
    }
    
    /**
     * Shows the app version; any exception from reading it is logged and the label keeps its
     * layout text.
     */
    private void initData() {
        try {
            String version = MyApplication.getInstance().getAppVersion();
            mVersionCode.setText(version);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
    }
    
    /**
     * Sets the checkbox from the stored "forward_sina" flag (false when absent) and wires its
     * click behaviour.
     */
    private void initSina() {
        sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        boolean forwardSina = PreferenceKit.getBoolean(this, "forward_sina", false);
        if (forwardSina) {
            weibo_sina.setChecked(true);
        } else {
            weibo_sina.setChecked(false);
        }
        /** 弹出授权界面 */

        weibo_sina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checking with no valid authorization starts authorization and leaves the
                // preference untouched; the handler sets it once authorization succeeds. Checking
                // with a valid authorization, or unchecking, writes the preference directly.
                if (weibo_sina.isChecked()) {
                    if (!sina.isValid()) {
                        sina.setPlatformActionListener(paListener);
                        sina.authorize();
                    } else {
                        PreferenceKit.putBoolean(MoreActivity.this, "forward_sina", true);
                    }
                } else {
                    PreferenceKit.putBoolean(MoreActivity.this, "forward_sina", false);
                }
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // An empty or missing "user_id" means no one is logged in, so the logout row is hidden.
        String uid = PreferenceKit.getString(this, "user_id");
        
        //退出登录是对应的
        if (StringKit.isNotEmpty(uid)) {
            mLlLogout.setVisibility(View.VISIBLE);
        } else {
            mLlLogout.setVisibility(View.GONE);
        }
        
        boolean forwardSina = PreferenceKit.getBoolean(this, "forward_sina", false);
         // Shows as checked only when a Sina session exists and forwarding is enabled; either one
         // alone leaves it unchecked.
         if (SessionStore.hasAccess(this)&&forwardSina) {
         weibo_sina.setChecked(true);
         } else {
         weibo_sina.setChecked(false);
         }
    }
    
    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }
    

    /**
     * Handles every authorization outcome the same way: checkbox and preference follow
     * sina.isValid(). The preference is only ever set to true here, never cleared. Only error (-1)
     * and success (1) show a toast; cancel (0) is silent.
     */
    private void createHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (sina.isValid()) {
                    weibo_sina.setChecked(true);
                    PreferenceKit.putBoolean(MoreActivity.this, "forward_sina", true);
                } else {
                    weibo_sina.setChecked(false);
                }
                switch (msg.what) {
                    case -1:
                        MyToast.show("授权失败");
                        break;
                    case 1:
                        MyToast.show("授权成功");
                        break;
                    default:
                        break;
                }
                
            };
        };
    }
    
}
