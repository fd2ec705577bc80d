package com.garviDor.suzhou001.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 在当前平台分享之前执行个性化的回调操作 */
public interface ShareContentCustomizeCallback {

	/** 个性化分享内容 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
