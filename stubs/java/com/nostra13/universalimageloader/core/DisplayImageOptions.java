// Stand-in for Universal Image Loader's DisplayImageOptions: caching is left to the hualong ImageCache, so the options carry nothing.
package com.nostra13.universalimageloader.core;

public final class DisplayImageOptions {

	public static class Builder {

		public Builder cacheInMemory() {
			return this;
		}

		public Builder cacheOnDisc() {
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions();
		}
	}
}
