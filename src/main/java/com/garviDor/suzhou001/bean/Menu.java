/*
 * Pairs a LiveNewsCategory with an int flag in a serializable holder; the flag's meaning is left
 * to callers.
 */
package com.garviDor.suzhou001.bean;

import com.garviDor.suzhou001.ui.livenews.LiveNewsCategory;

import java.io.Serializable;

public class Menu implements Serializable
{
	private static final long serialVersionUID = -4444712071938254262L;

	private LiveNewsCategory LiveNewsCategory;
	
	private int flag;

	public Menu(LiveNewsCategory liveNewsCategory, int flag)
	{
		super();
		// The field shares its type's name, and the lower-case parameter keeps this assignment
		// aimed at the field.
		LiveNewsCategory = liveNewsCategory;
		this.flag = flag;
	}

	public LiveNewsCategory getLiveNewsCategory() {
		return LiveNewsCategory;
	}

	public void setLiveNewsCategory(LiveNewsCategory liveNewsCategory) {
		LiveNewsCategory = liveNewsCategory;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
