/*
 * Shows the feedback layout inside the back title bar; tapping the button opens a view intent
 * whose address is the market prefix followed by this app's package name.
 */
package com.garviDor.suzhou001.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.utils.Const;

/**
 * Feedback goes through this app's page in the market, as in the nsb more screen.
 */
public class FeedBackActivity extends BackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before findViewById below, which searches the wrapped content this call
		// installs.
		setContentView(R.layout.feedback);
		setTitle(R.string.more_feedback);
		findViewById(R.id.feedback_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Const.URL_FEEDBACK_MARKET + getPackageName())));
			}
		});
	}
}
