/*
 * Fetches the ranking, hot-article and hot-comment data, all of it from the WeatherAndTopPage
 * folder. Each list is dated: the caller first reads a date string from an update text file, then
 * appends it to the XML file name. Only getHotCommentsDate trims the fetched date, so the other
 * date reads may still carry whitespace into the file name.
 */
package com.garviDor.suzhou001.data;

import com.hualong.framework.kit.StringKit;
import com.hualong.framework.net.HttpKit;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsComment;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParse;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

public class RankServiceCenter {

	public static final String TAG = RankServiceCenter.class.getSimpleName();
	/* 获取最新日期 */
	public static String getNewDate(String type) {
		String getUrl = "";
		// The "djph" type reads its date from the WeatherAndTopPage folder. Every other type reads
		// from its own folder.
		if ("djph".equals(type)) {
			getUrl = YLPrivateEncode
					.encode("WeatherAndTopPage/UPDATE.TXT");
		} else {
			String pp = type + "/UPDATE.TXT";
			getUrl = YLPrivateEncode.encode(pp);
		}

		String date = HttpKit.getStringResponse(getUrl);
		return date;
	}

	public static List<NewsArticle> getRankList(String date)
			throws XmlParseException {
		String ranksUrl = YLPrivateEncode
				.encode("WeatherAndTopPage/TopPagelist" + date
						+ ".xml");
		List<NewsArticle> list = XmlParse.parseRankByUrl(ranksUrl);
		return list;
	}

	/* 获得热点文章 */
	public static List<NewsArticle> getHotArticles(String date) throws XmlParseException {
		String requestUrl = YLPrivateEncode.encode("WeatherAndTopPage/PopularArticleTopList"+date+".xml");
		List<NewsArticle> list = XmlParse.parseRankByUrl(requestUrl);
		return list;
	}
	
	/* 获得热点文章日期*/
	public static String getHotArticlesDate() {
		String requestUrl = YLPrivateEncode.encode("WeatherAndTopPage/POPULAR_ARTICLE_UPDATE.TXT");
		String date = HttpKit.getStringResponse(requestUrl);
		return date;
	}

	/* 热评列表 */
	public static List<NewsComment> getHotComments(String date)
			throws XmlParseException {
		String requestUrl = YLPrivateEncode
				.encode("WeatherAndTopPage/PopularCommentTopList"+date+".xml");
		// Hot comments are parsed with the article-comment parser, so they come back as
		// NewsComment beans.
		List<NewsComment> list = XmlParse.parseArticleComments(requestUrl);
		return list;
	}
	
	/*热评日期*/
	public static String getHotCommentsDate(){
		String requestUrl = YLPrivateEncode.encode("WeatherAndTopPage/POPULAR_COMMENT_UPDATE.TXT");
		return StringKit.trim(HttpKit.getStringResponse(requestUrl));
	}
}
