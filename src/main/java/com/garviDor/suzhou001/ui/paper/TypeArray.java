/*
 * Holds the short codes of the county-level and city-level e-paper editions.
 */
package com.garviDor.suzhou001.ui.paper;

public interface TypeArray {

	// 对应各区县报版面
	String[] TYPE_ARRAY_QX = { "zjg", "csxw", "tcrb", "wzq", "jyq", "szgx" };

	// 对应市级电子报版面
	String[] TYPE_ARRAY = { "szrb", "gswb", "cssb", "sr", "csz8d" };
}
