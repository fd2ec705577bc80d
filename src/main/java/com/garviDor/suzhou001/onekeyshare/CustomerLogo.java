package com.garviDor.suzhou001.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的一键分享上的按钮 */
public class CustomerLogo {

	/** 按钮文字 */
	public String label;

	/** 按钮图标启用状态下的图标 */
	public Bitmap enableLogo;

	/** 按钮图标禁用状态下的图标 */
	public Bitmap disableLogo;

	/** 按钮点击的监听器 */
	public View.OnClickListener listener;

}
