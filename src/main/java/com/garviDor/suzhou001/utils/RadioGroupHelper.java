package com.garviDor.suzhou001.utils;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Positions count RadioButtons only; other children of the group (such as dividers) are skipped.
 */
public class RadioGroupHelper {

	public static void disableRadioGroup(RadioGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			group.getChildAt(i).setEnabled(false);
		}
	}

	/** Index of the button with checkedId, or -1. */
	public static int getPosition(RadioGroup group, int checkedId) {
		int position = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				if (child.getId() == checkedId) {
					return position;
				}
				position++;
			}
		}
		return -1;
	}

	/** The button at position, or null. */
	public static RadioButton getRadioButton(RadioGroup group, int position) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton && position-- == 0) {
				return (RadioButton) child;
			}
		}
		return null;
	}
}
