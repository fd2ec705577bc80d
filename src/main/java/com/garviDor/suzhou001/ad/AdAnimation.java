/*
 * Transitions AdView gives its flipper; random picks one per load.
 */
package com.garviDor.suzhou001.ad;

public enum  AdAnimation {
	ANIMATION_RANDOM,
	ANIMATION_NONE,
	ANIMATION_PUSH_UP,
	ANIMATION_PUSH_LEFT,
}
