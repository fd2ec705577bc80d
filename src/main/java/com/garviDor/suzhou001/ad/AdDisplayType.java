/*
 * Display modes AdView checks, by name, against server displayType strings.
 */
package com.garviDor.suzhou001.ad;

public enum AdDisplayType {
	ONCE,
	LOOP,
	ONCE_OR_LOOP,
	REPEAT
}
