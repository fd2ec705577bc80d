/*
 * Shows a web page inside the back-button banner of BackActivity, using the url and title of a
 * DataModel passed as the "data_model" extra. Zoom is enabled, and the default zoom level is
 * picked from the screen density. The progress layout is hidden once a page finishes loading, and
 * a load error sends the WebView to a bundled error page.
 */
package com.garviDor.suzhou001.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.DataModel;

public class ImageViewer extends BackActivity {
	public static final String TAG = ImageViewer.class.getSimpleName();

	private WebView mWebView;
	private RelativeLayout progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_wb);
		init();
	}

	private void init() {
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings setting = mWebView.getSettings();
		setting.setBuiltInZoomControls(true);// 可以缩放
		setting.setSupportZoom(true);// 支持双击缩放
		// 设置缩放后显示的页面大小（适合分辨率）
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Denser screens get a farther default zoom: 240 dpi uses FAR, 120 dpi uses CLOSE, and 160
		// dpi or any other density uses MEDIUM.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			// 240
			setting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			// 160
			setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			break;
		case DisplayMetrics.DENSITY_LOW:
			// 120
			setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			break;
		default:
			setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			break;
		}

		progress = (RelativeLayout) findViewById(R.id.progress);
		DataModel data = (DataModel) getIntent().getSerializableExtra("data_model");
		// Without the extra, nothing is loaded, no client is set and the title is left as it was.
		if (data != null) {
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// The error page loads through this same client, so its onPageFinished still
					// hides the progress layout.
					mWebView.loadUrl("file:///android_asset/error.html");
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					progress.setVisibility(View.GONE);
				}
			});
			MyApplication.checkNetwork();
			mWebView.loadUrl(data.getUrl());
			setTitle(data.getTitle());
		}
	}
}
