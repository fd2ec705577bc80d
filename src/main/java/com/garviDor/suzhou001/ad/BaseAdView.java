/*
 * Base for ad views: it holds the ad id and display settings. start creates an AdLoadTask that
 * reports back to this view as its OnAdLoadListener, so a subclass only supplies onLoadStart and
 * onLoadFinish. Calling start again cancels the running task before replacing it, and stop cancels
 * the current one.
 */
package com.garviDor.suzhou001.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hualong.framework.log.Logger;

public abstract class BaseAdView extends FrameLayout implements AdLoadTask.OnAdLoadListener{
	/**
	 * Taken from the runtime class, so a subclass logs under its own simple name, e.g.
	 * "HomeAdView".
	 */
	private final String TAG = getClass().getSimpleName();
	// 广告ID
	private String adid; 
	
	private final int DEFAULT_SHOW_TIME = 5*1000; // 默认显示时间
	
	private AdLoadTask task = null;
	
	// 轮播动画
	private AdAnimation adAnimation = AdAnimation.ANIMATION_RANDOM; 
	
	// 广告显示位置
	private AdDisplayType displayType = null; 
	
	// ImageView的Scale_Type是是否为FIT_CENTER
	private boolean isFitCenter = true;
	
	// 任务执行模式
	private AdLoadTask.AdLoadMode mAdLoadMode;
    
	public BaseAdView(Context context) {
		super(context);
	}
	
	public BaseAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getAdid() {
		return adid;
	}
	
	public void setAdid(String adid) {
		this.adid = adid;
	}
	
	public AdAnimation getAdAnimation() {
		return adAnimation;
	}

	public void setAdAnimation(AdAnimation animation) {
		this.adAnimation = animation;
	}

	public AdDisplayType getDisplayType() {
		return displayType;
	}

	public void setDisplayType(AdDisplayType displayType) {
		this.displayType = displayType;
	}

	public boolean isFitCenter() {
		return isFitCenter;
	}

	public void setFitCenter(boolean isFitCenter) {
		this.isFitCenter = isFitCenter;
	}

	public AdLoadTask.AdLoadMode getAdLoadMode() {
		return mAdLoadMode;
	}

	public void setmAdLoadMode(AdLoadTask.AdLoadMode mAdLoadMode) {
		this.mAdLoadMode = mAdLoadMode;
	}

	public void start() {
		try {
			//run广告的时候判断adid是否为空，不为空则定义task,否则抛异常
			String aid = getAdid();
			// The throw lands in the catch below, so a missing adid is only logged and start
			// returns without loading.
			if(aid == null){
				throw new RuntimeException("adid can't be null");
			}
			// Only one task is kept in the field, and the old one is cancelled first.
			if (task != null){
				task.cancel(true);
			}
			task = new AdLoadTask(this, aid); //执行广告任务
			task.setOnAdLoadListener(this); //设置广告加载完成回调
			if(mAdLoadMode != null){
				task.setMode(mAdLoadMode);
			}
			task.execute();
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}
	
	public void stop(){
		if(task != null){
			task.cancel(true);
		}
	}
}
