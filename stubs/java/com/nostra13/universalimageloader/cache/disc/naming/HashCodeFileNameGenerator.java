// Stand-in for Universal Image Loader's HashCodeFileNameGenerator: names a cache file by the URI's hash code.
package com.nostra13.universalimageloader.cache.disc.naming;

public class HashCodeFileNameGenerator {

	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}
}
