/*
 * Visual themes available for the one-key share panel.
 */
package com.garviDor.suzhou001.onekeyshare;

/**
 * 一键分享的主题
 * */
public enum OnekeyShareTheme {
	CLASSIC,
	SKYBLUE
}
