/*
 * Live news categories, each carrying a cid and an aid. LiveNewsFragment sends the cid to its list
 * and top-news queries and uses the type code to pick ad slots. getTitle reads a localized name
 * from string resources through the application instance, and getType returns a fixed code string.
 * The aid values repeat: NEWS_QUNAER shares 1027 with NEWS_LOCAL, and NEWS_ACTIVITY shares 1026
 * with NEWS_TOP.
 */
package com.garviDor.suzhou001.ui.livenews;

import android.content.Context;

import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;

import java.io.Serializable;

public enum LiveNewsCategory implements Serializable {
	
	/**新闻顶部直播**/
	NEWS_TOP(100, 1026),

	/**本地直播**/
	NEWS_LOCAL(101, 1027),

	/**娱乐直播**/
	NEWS_ENTERTAINMENT(105, 1030), 

	/**园区直播**/
	NEWS_YUANQU(108, 1033),
	
	/**生活直播**/
	NEWS_LIFE(109,1028),
	
	/**天下直播**/
	NEWS_TIANXIA(110,1029), 
	
	NEWS_XUEBA(111,1031),
	
	NEWS_CHIHUO(112,1032), 
	
	NEWS_QUNAER(113,1027), 
	
	/**活动直播**/
	NEWS_ACTIVITY(114,1026);

	/**
	 * Set by the constructor; the setters below can overwrite them at runtime.
	 */
	private int cid = 0;
	private int aid = 0;
	
	private LiveNewsCategory(int cid , int aid) {
		this.cid = cid;
		this.aid = aid;
	}

	public int getCid() {
		return cid;
	}

	/**
	 * Enum constants are single shared instances, so changing a value here changes it for every
	 * user of that constant in the process.
	 */
	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}
	
	/**
	 * 获取标题
	 * @return
	 */
	public String getTitle() {
		// Needs the application instance to be available, since the string lookup goes through its
		// context.
		Context context = MyApplication.getInstance();
		String name = null;
		// All ten constants have a case; a constant added without one would make this return null.
		switch (this) {
		case NEWS_TOP:
			name = context.getString(R.string.livenews_1);
			break;
		case NEWS_LOCAL:
			name = context.getString(R.string.livenews_2);
			break;
		case NEWS_ENTERTAINMENT:
			name = context.getString(R.string.livenews_5);
			break;
		case NEWS_YUANQU:
			name = context.getString(R.string.livenews_8);
			break;	
		case NEWS_LIFE:
			name = context.getString(R.string.livenews_9);
			break;
		case NEWS_TIANXIA:
			name = context.getString(R.string.livenews_10);
			break;
		case NEWS_XUEBA:
			name = context.getString(R.string.livenews_11);
			break;	
		case NEWS_CHIHUO:
			name = context.getString(R.string.livenews_12);
			break;
		case NEWS_QUNAER:
			name = context.getString(R.string.livenews_13);
			break;	
		case NEWS_ACTIVITY:
			name = context.getString(R.string.livenews_14);
			break;	
			
		}
		return name;
	}
	
	/**
	 * 获取分类类型
	 * @return
	 */
	public String getType() {
		String type = null;
		// Like getTitle, covers all ten constants; a constant added without a case returns null
		// here.
		switch (this) {
		case NEWS_TOP:
			type = "ssxwTT";
			break;
		case NEWS_LOCAL:
			type ="ssxwSZ";
			break;
		case NEWS_ENTERTAINMENT:
			type ="ssxwYL";
			break;
		case NEWS_YUANQU:
			type ="ssxwYQ";
			break;	
		case NEWS_LIFE:
			type ="ssxwSH";
			break;
		case NEWS_TIANXIA:
			type ="ssxwTX";
			break;
		case NEWS_XUEBA:
			type ="ssxwXB";
			break;
		case NEWS_CHIHUO:
			type ="ssxwCH";
			break;	
		case NEWS_QUNAER:
			type ="ssxwQN";
			break;		
		case NEWS_ACTIVITY:
			type ="ssxwHD";
			break;	
		}
		return type;
	}
}
