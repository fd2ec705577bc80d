/*
 * Refreshes the cached ad list for one identifier in the background and preloads its images.
 * doInBackground fetches the list only when the network is up, overwriting the cache file or
 * deleting it when the response is empty. onPostExecute then parses the text on the UI thread and
 * starts an image load for each ad's small picture.
 */
package com.garviDor.suzhou001.ad;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.FileOperation;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParse;

import java.util.List;

public class AdRefreshTask extends AsyncTask<String, Integer, String> {
	private final String TAG = getClass().getSimpleName();
	private String mAdIndentify;
	
	public AdRefreshTask(String mAdIndentify){
		this.mAdIndentify = mAdIndentify;
	}

	@Override
	protected String doInBackground(String... params) {
		String content = null;
		// Without network the cache file is left as is and null is returned, so onPostExecute does
		// nothing.
		if (MyApplication.getInstance().isNetworkAvailable()) {
			String filename = mAdIndentify;
			
			content = AdProperties.getAdInfoString(mAdIndentify);
			if (StringKit.isNotEmpty(content)) {
				FileOperation.save(content, AdConstant.AD_PATH, filename);
			} else {
				FileOperation.deleteFile(AdConstant.AD_PATH + filename);
			}
		} 
		return content;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// Any parse error is caught below and only logged.
			if (!StringKit.isEmpty(result)) {
				AdInfo mAdInfo = XmlParse.parseAdListByStream(StringKit
						.string2Stream(result));
				
				// 解析并预先下载该批广告图片
				if(mAdInfo != null) {
					List<Advertisement> adList = mAdInfo.getAdList();
					
					if(adList!=null && adList.size()!=0) {
						for(int i=0; i<adList.size(); i++){
							
							Advertisement ad = adList.get(i);
							// The plain URL and its encoded form are both passed; the callback
							// only logs.
							String url = ad.getSmallPicture();
							String eurl = YLPrivateEncode.encode_for_ad(url);
							
							ImageCache.load(url, eurl, new ImageCache.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable, String imageUrl) {
									Logger.d(TAG, "------Download Ad image finished.------");
								}
							});

						}
					}
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}
}
