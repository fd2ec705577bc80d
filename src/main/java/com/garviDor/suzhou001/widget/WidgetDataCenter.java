/*
 * Holds the widget's article list and current position, shared statically between the widget
 * classes.
 */
package com.garviDor.suzhou001.widget;

import com.garviDor.suzhou001.bean.NewsArticle;

import java.util.List;

public class WidgetDataCenter {

	public static List<NewsArticle> articleList =null;
	
	public static int index=-1;
	
	public static int count=0;
	
}
