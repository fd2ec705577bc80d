// Stand-in for Universal Image Loader's FailReason: the reason handed to ImageLoadingListener.onLoadingFailed.
package com.nostra13.universalimageloader.core.assist;

public enum FailReason {
	UNKNOWN
}
