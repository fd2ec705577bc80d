/*
 * Settings screen that toggles push notifications, the night theme and Sina and Tencent Weibo
 * authorization, and clears the cache folder. onCreate looks up the views and ShareSDK platforms,
 * init() sets each checkbox and label from stored state, and one shared click listener flips that
 * state. A Sina login runs through an SsoHandler whose result, forwarded by onActivityResult,
 * reaches AuthDialogListener; it either saves the returned token or runs AccessTask to trade a
 * code for one. A Tencent login reports to paListener, which posts message codes to handler, where
 * the checkbox is re-synced and a toast is shown.
 */
package com.garviDor.suzhou001.ui.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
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
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.hualong.framework.Config;
import com.hualong.framework.kit.FileOperation;
import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.push.PushServiceManager;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.utils.PreferenceHelper;
import com.garviDor.suzhou001.utils.SessionStore;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.weibo.net.Oauth2AccessToken;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import java.util.HashMap;

public class SettingsActivity extends BackActivity {

    /**
     * Push flag read once in onCreate and used only by init() for the initial box state; later
     * toggles read and write the preference directly.
     */
    private boolean isPushed;

    private CheckBox push_box;

    private CheckBox weibo_sina;

    private CheckBox weibo_tx;

    private TextView push_text;

    private TextView sina_text;

    private TextView tencent_text;

    private CheckBox night_box;

    private TextView night_text;

    private TextView clear_cache;

    /** 微博 Web 授权类，提供登陆等功能 */
    private WeiboAuth mWeiboAuth;

    /** 封装了 "access_token"，"expires_in"，"refresh_token" */
    public Oauth2AccessToken mAccessToken;

    private SsoHandler mSsoHandler;

    Platform sina;

    /**
     * ShareSDK handle whose isValid() decides the Tencent box state in init(), the click listener
     * and handler.
     */
    Platform tencentWeibo;

    /**
     * Built by createHandler() in onCreate; paListener turns each Tencent authorization outcome
     * into a message for it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);
        setTitle(R.string.menu_right_settings);

        push_box = (CheckBox) findViewById(R.id.push_box);
        weibo_sina = (CheckBox) findViewById(R.id.sina_box);
        weibo_tx = (CheckBox) findViewById(R.id.tencent_box);
        night_box = (CheckBox) findViewById(R.id.night_mode_box);
        push_text = (TextView) findViewById(R.id.push_text);
        sina_text = (TextView) findViewById(R.id.sina_text);
        tencent_text = (TextView) findViewById(R.id.tencent_text);
        night_text = (TextView) findViewById(R.id.night_mode_text);
        clear_cache = (TextView) findViewById(R.id.clear_cache);

        clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ClearTask().execute();
            }
        });

        // ShareSDK is initialised before getPlatform is asked for the two platforms; stopSDK in
        // onDestroy is its counterpart.
        ShareSDK.initSDK(this);
        createHandler();
        sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        tencentWeibo = ShareSDK.getPlatform(this, TencentWeibo.NAME);

        isPushed = PreferenceKit.getBoolean(this, "settings_push");

        // Runs after the platform lookups because init() calls tencentWeibo.isValid().
        init();

        /*
         * 创建微博授权实例
         */
        mWeiboAuth = new WeiboAuth(this, Weibo.APP_KEY,
                "http://www.redirect.example",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,"
                        + "statuses_to_me_read,follow_app_official_microblog,"
                        + "invitation_write");

    }

    /**
     * Copies the current push, Sina session, Tencent account and theme state into each checkbox
     * and its label, then attaches the shared click listener.
     */
    private void init() {
        if (isPushed) {
            push_box.setChecked(true);
            push_text.setText(R.string.push_open);
        } else {
            push_box.setChecked(false);
            push_text.setText(R.string.push_close);
        }

        if (SessionStore.hasAccess(this)) {
            weibo_sina.setChecked(true);
            sina_text.setText(R.string.weibo_open);
        } else {
            weibo_sina.setChecked(false);
            sina_text.setText(R.string.weibo_close);
        }

        if (tencentWeibo.isValid()) {
            weibo_tx.setChecked(true);
            tencent_text.setText(R.string.weibo_open);
        } else {
            weibo_tx.setChecked(false);
            tencent_text.setText(R.string.weibo_close);
        }

        // mTheme is not declared here; the night box is checked only when it equals the night
        // style resource.
        if (mTheme == R.style.night_style) {
            night_box.setChecked(true);
            night_text.setText(R.string.night_mode_open);
        } else {
            night_box.setChecked(false);
            night_text.setText(R.string.night_mode_close);
        }

        // All four boxes share one listener that branches on the clicked view's id.
        push_box.setOnClickListener(onclick);
        weibo_sina.setOnClickListener(onclick);
        weibo_tx.setOnClickListener(onclick);
        night_box.setOnClickListener(onclick);
    }

    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.push_box:
                    // The toggle is driven by the stored preference, not by the box's checked
                    // state: stored true is rewritten to false, the push service is stopped and
                    // the label set to closed, and the reverse for stored false.
                    boolean isChecked = PreferenceKit.getBoolean(SettingsActivity.this, "settings_push");
                    if (isChecked) {
                        PreferenceKit.putBoolean(SettingsActivity.this, "settings_push", false);
                        PushServiceManager.stopPushService(SettingsActivity.this);
                        push_text.setText(R.string.push_close);
                    } else {
                        PreferenceKit.putBoolean(SettingsActivity.this, "settings_push", true);
                        PushServiceManager.startPushService(SettingsActivity.this);
                        push_text.setText(R.string.push_open);
                    }
                    break;
                case R.id.night_mode_box:
                    // Flips between the day and night styles and saves the new value through
                    // PreferenceHelper before reload() is called.
                    if (mTheme == R.style.night_style) {
                        mTheme = R.style.day_style;
                        PreferenceHelper.setTheme(SettingsActivity.this, mTheme);
                        night_text.setText(R.string.night_mode_close);
                    } else {
                        mTheme = R.style.night_style;
                        PreferenceHelper.setTheme(SettingsActivity.this, mTheme);
                        night_text.setText(R.string.night_mode_open);
                    }
                    reload();
                    break;
                case R.id.sina_box:
                    // An existing session is cleared at once; without one, authorize() starts the
                    // SSO flow, and the box and label are settled later by
                    // completeSinaAuthorization or cancelSinaAuthorization.
                    if (SessionStore.hasAccess(SettingsActivity.this)) {
                        SessionStore.clear(SettingsActivity.this);
                        sina_text.setText(R.string.weibo_close);
                    } else {
                        authorize();
                    }
                    break;
                case R.id.tencent_box:
                    // A valid account is removed at once; otherwise authorization starts with
                    // paListener attached, and the box is re-synced when handler receives the
                    // outcome.
                    if (tencentWeibo.isValid()) {
                        tencentWeibo.removeAccount();
                        tencent_text.setText(R.string.weibo_close);
                    } else {
                        tencentWeibo.setPlatformActionListener(paListener);
                        tencentWeibo.authorize();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 微博认证授权回调类。
     * SSO 授权时，在 {@link #onActivityResult} 中调用
     * {@link SsoHandler#authorizeCallBack} 后该回调被执行。
     * 授权成功后保存 access_token、expires_in、refresh_token。
     */
    public class AuthDialogListener implements WeiboAuthListener {

        /**
         * If the bundle carries an access_token it is saved together with expires_in and
         * refresh_token; otherwise the code value is handed to AccessTask.
         */
        @Override
        public void onComplete(Bundle values) {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            String refresh_token = values.getString("refresh_token");
            if (token != null) {
                mAccessToken = new Oauth2AccessToken(token, expires_in, refresh_token);

                SessionStore.save(mAccessToken, SettingsActivity.this);
                completeSinaAuthorization();
            } else {
                String code = values.getString("code");
                new AccessTask(code).execute();
            }
        }

        @Override
        public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {

        }

        @Override
        public void onCancel() {
            cancelSinaAuthorization();
        }
    }

    /**
     * 用 code 换取 token。
     */
    public class AccessTask extends AsyncTask<Void, Void, Oauth2AccessToken> {

        /**
         * Authorization code passed from AuthDialogListener; it is exchanged for a token in
         * doInBackground.
         */
        String code = null;

        public AccessTask(String code) {
            this.code = code;
        }

        @Override
        protected Oauth2AccessToken doInBackground(Void... params) {
            Oauth2AccessToken accessToken = null;
            try {
                accessToken = Weibo.getInstance().getOauth2AccessToken(SettingsActivity.this, code);
            } catch (WeiboException e) {
                e.printStackTrace();
            }
            return accessToken;
        }

        @Override
        protected void onPostExecute(Oauth2AccessToken result) {
            super.onPostExecute(result);
            // A non-null token is saved and the Sina box checked; null shows a failure toast and
            // unchecks the box.
            if (result != null) {
                SessionStore.save(result, SettingsActivity.this);
                completeSinaAuthorization();
            } else {
                MyToast.show("授权失败");
                cancelSinaAuthorization();
            }

        }
    }

    /**
     * Shared by the direct-token path in AuthDialogListener and the code-exchange path in
     * AccessTask.
     */
    public void completeSinaAuthorization() {
        weibo_sina.setChecked(true);
        sina_text.setText(R.string.weibo_open);
    }

    /**
     * Used when the user cancels SSO and when AccessTask gets no token.
     */
    public void cancelSinaAuthorization() {
        weibo_sina.setChecked(false);
        sina_text.setText(R.string.weibo_close);
    }

    public void authorize() {
        // The handler is kept in a field so onActivityResult can pass the SSO result back to it.
        mSsoHandler = new SsoHandler(SettingsActivity.this, mWeiboAuth);
        mSsoHandler.authorize(new AuthDialogListener());
    }

    private void createHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message re-reads the account state, so the Tencent box is corrected
                // whether authorization succeeded, failed or was cancelled.
                if (tencentWeibo.isValid()) {
                    weibo_tx.setChecked(true);
                    tencent_text.setText(R.string.weibo_open);
                } else {
                    weibo_tx.setChecked(false);
                    tencent_text.setText(R.string.weibo_close);
                }
                // Codes come from paListener: 1 shows a success toast, -1 a failure toast, and 0
                // (cancel) shows nothing.
                switch (msg.what) {
                    case 0:
                        break;

                    case 1:
                        MyToast.show("授权成功");
                        break;
                    case -1:
                        MyToast.show("授权失败");
                        break;
                }
            }
        };
    }

    /**
     * Each callback only builds a message for handler, so checkbox and toast updates are done in
     * handleMessage rather than in the callback.
     */
    PlatformActionListener paListener = new PlatformActionListener() {
        @SuppressWarnings("unchecked")
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = res;
            handler.sendMessage(msg);
        }

        public void onError(Platform plat, int action, Throwable t) {
            t.printStackTrace();
            Message msg = new Message();
            msg.what = -1;
            msg.obj = t;
            handler.sendMessage(msg);
        }

        public void onCancel(Platform plat, int action) {
            handler.sendEmptyMessage(0);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the Sina session whenever the screen returns to the foreground, so the box
        // matches the store after returning from another screen.
        if (SessionStore.hasAccess(this)) {
            weibo_sina.setChecked(true);
            sina_text.setText(R.string.weibo_open);
        } else {
            weibo_sina.setChecked(false);
            sina_text.setText(R.string.weibo_close);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权结果交给 SsoHandler 处理
        if (mSsoHandler != null) {
            // mSsoHandler stays null until authorize() has run once, so before that, results are
            // not forwarded.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * Deletes the cache root folder in the background behind a progress dialog, shown in
     * onPreExecute and dismissed in onPostExecute.
     */
    class ClearTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Created with the activity as context when the task is constructed; the constructor sets
         * its loading message.
         */
        ProgressDialog mDialog = new ProgressDialog(SettingsActivity.this);

        public ClearTask() {
            mDialog.setMessage(getResources().getString(R.string.message_loading));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Returns whatever deleteDirectory reports; any exception is logged and reported
                // as false.
                boolean result = FileOperation.deleteDirectory(Config.getCacheRootFolder());
                return result;
            } catch (Exception ex) {
                Logger.e(TAG, "", ex);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mDialog.dismiss();

            // Only success shows a toast; on false the dialog is simply dismissed.
            if (result) {
                MyToast.show(R.string.clear_cache_complete);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog.show();
        }

    }
}
