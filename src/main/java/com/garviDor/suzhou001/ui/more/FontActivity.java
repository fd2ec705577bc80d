/*
 * Lets the user pick one of three font sizes and stores the choice as an int under "font_size".
 * onCreate finds the radio buttons and calls setDefaultCheck to check the button matching the
 * saved value. Only after that does it attach the listener that writes each new choice back.
 */
package com.garviDor.suzhou001.ui.more;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hualong.framework.kit.PreferenceKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ui.BackActivity;

/**
 * 设置字体
 */
public class FontActivity extends BackActivity {

	/**
	 * Saved by ordinal, so the declaration order SMALL=0, MIDDLE=1, LARGE=2 defines what a stored
	 * int means, and reordering would change how saved values read back.
	 */
	public enum FontSize {
		SMALL, MIDDLE, LARGE
	}

	RadioGroup mRadioGroup;

	RadioButton radioLarge;
	RadioButton radioNormal;
	RadioButton radioSmall;
	private FontSize fontSize = FontSize.MIDDLE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font);
		setTitle(R.string.title_font);

		mRadioGroup = (RadioGroup) findViewById(R.id.font_group);
		radioLarge = (RadioButton) findViewById(R.id.font_large);
		radioNormal = (RadioButton) findViewById(R.id.font_normal);
		radioSmall = (RadioButton) findViewById(R.id.font_small);
		// This runs before the listener is attached, so checking the saved button here does not
		// write the preference a second time.
		setDefaultCheck();

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.font_large:
					fontSize = FontSize.LARGE;
					break;
				case R.id.font_normal:
					fontSize = FontSize.MIDDLE;
					break;
				case R.id.font_small:
					fontSize = FontSize.SMALL;
					break;
				}
				// The value is written on every change. An unmatched id leaves fontSize as it was,
				// so the previous size is written again.
				PreferenceKit.putInt(FontActivity.this, "font_size", fontSize.ordinal());
			}
		});
	}

	private void setDefaultCheck() {
		// With nothing saved, the default is MIDDLE's ordinal 1, which checks font_normal.
		int oridnal = PreferenceKit.getInt(FontActivity.this, "font_size", FontSize.MIDDLE.ordinal());
		fontSize = FontSize.values()[oridnal];

		int id = 0;
		switch (fontSize) {
		case SMALL:
			id = R.id.font_small;
			break;
		case MIDDLE:
			id = R.id.font_normal;
			break;
		case LARGE:
			id = R.id.font_large;
			break;
		}

		mRadioGroup.check(id);
	}
}
