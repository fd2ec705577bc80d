/*
 * Hosts the Sina Weibo OAuth2 authorization page in a WebView loaded from the "URL" extra, and
 * watches each navigation for the redirect that carries an authorization code. When that redirect
 * appears, parseUrl and decodeUrl extract the code from its query or fragment. AccessTask then
 * exchanges the code for an access token and fetches the user's profile off the main thread. The
 * token is stored through SessionStore and the profile goes back to the caller as the activity
 * result before the activity finishes. Back walks the WebView history and clears the stored
 * session when no history is left.
 */
package com.garviDor.suzhou001.ui.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.utils.SessionStore;
import com.weibo.net.Oauth2AccessToken;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.bean.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class WeiboLoginActivity extends BackActivity {
    private final String TAG = getClass().getSimpleName();

    private WebView webView = null;
    private RelativeLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        setTitle(R.string.sinaweibo);
        
        progress = (RelativeLayout) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getExtras().getString("URL");
        // The caller must supply the "URL" extra, because getExtras() is dereferenced directly.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    // The redirect is caught as soon as the page starts, and stopLoading keeps the
                    // redirect target from rendering while the token exchange runs.
                    if (url.startsWith("http://www.app-redirect.example") && url.contains("code")) {
                        String code = handleCode(url);
                        // 新建一个任务就是获得Oauth2AccessToken,传入code
                        new AccessTask(code).execute();
                        view.stopLoading();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("http://www.app-redirect.example") && url.contains("code")) {
                        String code = handleCode(url);
                        // 新建一个任务就是获得Oauth2AccessToken,传入code
                        new AccessTask(code).execute();
                    } else {
                        // Any other link is handed to an external viewer through ACTION_VIEW.
                        // Returning true below stops the WebView from loading that link itself.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage(), e);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress overlay is hidden when a page finishes loading.
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Exchanges the code for a token and then fetches the user's profile in doInBackground, and
     * applies both on the UI thread in onPostExecute.
     */
    class AccessTask extends AsyncTask<Void, Void, Oauth2AccessToken> {
        String code = null;
        User user = null;
        WeiboException error = null;

        public AccessTask(String code) {
            this.code = code;
        }

        @Override
        protected Oauth2AccessToken doInBackground(Void... params) {
            Oauth2AccessToken oauthToken = null;
            try {
                // A WeiboException from the token call skips the profile fetch, so user stays null
                // and error records the cause.
                oauthToken = Weibo.getInstance().getOauth2AccessToken(WeiboLoginActivity.this, code);
                // 账号资料交给登录页(社区的新浪登录)
                user = Weibo.getInstance().getUserInfo(oauthToken);
            } catch (WeiboException e) {
                e.printStackTrace();
                error = e;
            }
            return oauthToken;
        }

        @Override
        protected void onPostExecute(Oauth2AccessToken result) {
            super.onPostExecute(result);
            // Each step is independent. A token obtained before the profile fetch failed is still
            // saved, alongside the failure toast, and no result is set. The activity finishes in
            // every case.
            if (error != null) {
                MyToast.show(R.string.login_fail);
            }
            if (result != null) {
                SessionStore.save(result, WeiboLoginActivity.this);
            }
            if (user != null) {
                // Gender "f" maps to 1 and any other value, including null, maps to 0.
                setResult(RESULT_OK, new Intent().putExtra("headimg", user.getProfileImageUrl()).putExtra("id", user.getId())
                        .putExtra("name", user.getName()).putExtra("des", user.getDescription())
                        .putExtra("gender", "f".equals(user.getGender()) ? 1 : 0));
            }
            // 关闭相应的Activity
            WeiboLoginActivity.this.finish();
        }
    }

    /**
     * Returns the "code" parameter, or null when the URL has none or cannot be parsed.
     */
    private String handleCode(String url) {
        Bundle values = parseUrl(url);
        return values.getString("code");
    }

    /**
     * Splits on "&" and then "=", and URL-decodes each side; for example, "code=a%20b&x=1" gives
     * code="a b" and x="1". A null string gives an empty bundle.
     */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            String array[] = s.split("&");
            for (String parameter : array) {
                String v[] = parameter.split("=");
                params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
            }
        }
        return params;
    }

    public static Bundle parseUrl(String url) {
        // Every occurrence of "weiboconnect" becomes "http", so an address starting with that word
        // can be parsed by java.net.URL.
        url = url.replace("weiboconnect", "http");
        try {
            URL u = new URL(url);
            Bundle b = decodeUrl(u.getQuery());
            // Parameters in the fragment are merged over those in the query, so a key present in
            // both keeps the fragment's value.
            b.putAll(decodeUrl(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            // A malformed URL yields an empty bundle, which makes handleCode return null.
            return new Bundle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                Logger.d(TAG, "-----------canGoBack----------");
                webView.goBack();
            } else {
                // Leaving the page with no history left discards any stored session before
                // finishing.
                SessionStore.clear(this);
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
