package com.garviDor.suzhou001.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.hualong.framework.kit.PreferenceKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ad.AdPosition;
import com.garviDor.suzhou001.ad.AdProperties;
import com.garviDor.suzhou001.ad.HomeAdView;
import com.garviDor.suzhou001.push.PushServiceManager;
import com.garviDor.suzhou001.utils.Const;

/**
 * The start screen: starts push (unless switched off in the settings), shows the start-page ads,
 * then opens the guide on the first run and the main screen after that.
 */
public class LauncherActivity extends Activity {

	private static final int DELAY = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		PushServiceManager.startPushService(this);
		HomeAdView adView = (HomeAdView) findViewById(R.id.homeAdView);
		adView.setOnHomeLoadListener(new HomeAdView.OnHomeLoadListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onEnd() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						boolean shown = PreferenceKit.getBoolean(LauncherActivity.this, Const.PREFERENCE_WELCOME_SHOWN);
						startActivity(new Intent(LauncherActivity.this, shown ? MainActivity.class : WelcomeActivity.class));
						finish();
					}
				}, DELAY);
			}
		});
		adView.setAdid(AdProperties.getAdNumber(Const.TYPE_HOME, AdPosition.HOME));
		adView.start();
	}
}
