/*
 * Background loader that fills an ad container for one ad identifier, either from a locally cached
 * XML list or straight from the ad service, then notifies a listener. Before loading it hides the
 * container, and afterwards it shows it only when a list was parsed. In preload mode it also
 * starts an AdRefreshTask that downloads a fresh list into the cache, so a later load sees newer
 * ads. The mode and listener must be set before execute(), since doInBackground and the callbacks
 * read them.
 */
package com.garviDor.suzhou001.ad;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.hualong.framework.kit.FileOperation;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParse;

import java.io.File;
import java.util.Calendar;

public class AdLoadTask extends AsyncTask<Void, Void, AdInfo> {
	private final String TAG = getClass().getSimpleName();

	// five days
	private final static int FILE_EXPIRE = 1000 * 60 * 60 * 24 * 5;
	
	private String mAdIndentify;
	/**
	 * Any refresh task already held here is cancelled before a new one starts.
	 */
	AdRefreshTask mAdRefreshTask = null;
	
	private AdLoadMode mode = AdLoadMode.MODE_PRELOAD;
	
	public enum AdLoadMode {
		MODE_PRELOAD, MODE_REALTIME
	}
	
	private View adView;

	public AdLoadTask(ViewGroup container, String adId) {
		this.adView = container;
		mAdIndentify = adId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		hide();
		if(onAdLoadListener != null) onAdLoadListener.onLoadStart();
	}

	@Override
	protected AdInfo doInBackground(Void... params) {
		AdInfo adInfo = null;
		try {
			String filename = mAdIndentify;
			if(mode == AdLoadMode.MODE_PRELOAD) {
				// 本地XML文件超过FILE_EXPIRE则删除
				File file = new File(AdConstant.AD_PATH + filename);
				if (file != null) {
					if (file.exists() && file.isFile()) {
						long modified = file.lastModified();
						long currentTime = Calendar.getInstance()
								.getTimeInMillis();
						// Example: a file written six days ago exceeds the five-day limit and is
						// deleted, and the read below then finds no content.
						if (currentTime - modified > FILE_EXPIRE) {
							file.delete();
						}
					}
				}
				
				// 先从本地获取XML广告列表文件
				String content = FileOperation
						.getString(AdConstant.AD_PATH, filename);
				
				if (content != null) {
					adInfo = XmlParse.parseAdListByStream((StringKit.string2Stream(content)));
				}
			} else {
				String url = AdProperties.getAdUrl(mAdIndentify);
				adInfo = XmlParse.parseADListByUrl(YLPrivateEncode.encode_for_ad(url));
			}
			if (adInfo != null && adInfo.getAdList() != null) {
				// Every ad carries the list identifier, which Advertisement.jump reports when
				// clicked.
				for (Advertisement adv : adInfo.getAdList()) {
					adv.setId(mAdIndentify);
				}
			}
		} catch (Exception e) {
			// Parse or network errors are only logged, and the result is whatever was assigned,
			// possibly null.
			Logger.e(TAG, e.getMessage(), e);
		}
		return adInfo;
	}

	@Override
	protected void onPostExecute(AdInfo result) {
		super.onPostExecute(result);
		if (mAdRefreshTask != null) {
			mAdRefreshTask.cancel(true);
		}
		
		if(mode == AdLoadMode.MODE_PRELOAD) {
			// 启动后台更新广告的本地XML文件
			mAdRefreshTask = new AdRefreshTask(mAdIndentify);
			mAdRefreshTask.execute();
		}
		
		if(onAdLoadListener != null) onAdLoadListener.onLoadFinish(result);
		if(result != null) show();
	}
	
	private void show() {
		adView.setPadding(0, 0, 0, 0);
		adView.setVisibility(View.VISIBLE);
	}
	
	private void hide() {
		// show() resets this padding to zero.
		adView.setPadding(0, -1 * adView.getHeight(), 0, 0);
		adView.setVisibility(View.GONE);
	}
	
	public interface OnAdLoadListener {
		public void onLoadStart();
		public void onLoadFinish(AdInfo result);
	}
	
	public AdLoadMode getMode() {
		return mode;
	}

	public void setMode(AdLoadMode mode) {
		this.mode = mode;
	}

	OnAdLoadListener onAdLoadListener;
	
	public OnAdLoadListener getOnAdLoadListener() {
		return onAdLoadListener;
	}

	public void setOnAdLoadListener(OnAdLoadListener onAdLoadListener) {
		this.onAdLoadListener = onAdLoadListener;
	}

}
