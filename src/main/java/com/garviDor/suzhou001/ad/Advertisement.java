/*
 * Serializable model of one ad and its click behaviour. jump first reports the click in the
 * background through AdClickTask with the ad's id. It then picks a target from type and
 * detailType: an external browser for browser, a picture album or in-app web page for inApp, and
 * nothing for noJump or any other type. largePicture doubles as the target URL.
 */
package com.garviDor.suzhou001.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.hualong.framework.log.Logger;
import com.hualong.framework.ui.WebBrowserActivity;
import com.garviDor.suzhou001.data.PointsServiceCenter;
import com.garviDor.suzhou001.ui.movie.MoviePicAlbum;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.io.Serializable;

public class Advertisement implements Serializable{
	private static final long serialVersionUID = 158129608837935510L;
	
	private String id; 		//广告列表ID
	private String detailType;		//广告详情类型，picture：图集方式，customHtml：自定义html片段，其它：网页方式
	private String type;			//跳转方式，noJump：不跳转，browser：外部浏览器打开，inApp：应用内打开
	private String smallPicture;	//广告小图地址
	private String largePicture;	//广告大图地址
	private Bitmap smallPictureBitmap;
	
	public Advertisement() {
		
	}
	
	public Advertisement(String id, String type, String smallPicture,
			String largePicture) {
		super();
		this.id = id;
		this.type = type;
		this.smallPicture = smallPicture;
		this.largePicture = largePicture;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSmallPicture() {
		return smallPicture;
	}
	public void setSmallPicture(String smallPicture) {
		this.smallPicture = smallPicture;
	}
	public String getLargePicture() {
		return largePicture;
	}
	public void setLargePicture(String largePicture) {
		this.largePicture = largePicture;
	}
	public Bitmap getSmallPictureBitmap() {
		return smallPictureBitmap;
	}
	public void setSmallPictureBitmap(Bitmap smallPictureBitmap) {
		this.smallPictureBitmap = smallPictureBitmap;
	}
	


	/**
	 * @return the detailType
	 */
	public String getDetailType() {
		return detailType;
	}

	/**
	 * @param detailType the detailType to set
	 */
	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}

	public void jump(Context context) {
		try {
			// The click is reported for every type, including noJump, before any navigation.
			new AdClickTask(id).execute();
			Intent intent = null;
			if("noJump".equals(type)) {

			} else if("browser".equals(type)) {
				// For browser ads largePicture is opened unencoded as a view URI.
				Uri uri = Uri.parse(largePicture);
				intent = new Intent(Intent.ACTION_VIEW, uri);
			} else if("inApp".equals(type)) {
				String url = largePicture;
				// 非自定义html片段，则需加密处理
				if(!"customHtml".equals(detailType)) {
					url = YLPrivateEncode.encode_for_ad(largePicture);
				}
				
				// picture is matched ignoring case, while customHtml above is matched exactly.
				if("picture".equalsIgnoreCase(detailType)) {
					intent = new Intent(context, MoviePicAlbum.class);
					// The album receives the raw largePicture as a one-element list starting at
					// index 0; the encoded url is used only by the web page branch.
					String[] imgs = { largePicture };
					intent.putExtra("picture_list", imgs);
					intent.putExtra("picture_position", 0);
					
				} else {
					intent = new Intent(context, WebBrowserActivity.class);
					intent.putExtra("url", url);
				}
			}
			
			// Unknown types leave intent null, so a click only gets reported.
			if(intent != null) {
				context.startActivity(intent);
			}
		} catch (Exception e) {
			// Failures such as a missing activity are logged and swallowed, so the click handler
			// does not throw.
			Logger.e("", e.getMessage(), e);
		}
	}
	
	class AdClickTask extends AsyncTask<Void, Void, Boolean> {

		private String id;
		
		public AdClickTask(String id) {
			this.id = id;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs off the UI thread; the Boolean comes from the points service call for this id.
			return PointsServiceCenter.doMyBonusAd(id);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				
			}
		}
	}
}
