/*
 * Static wrappers for live-news endpoints. Each formats a request string, encodes it with
 * YLPrivateEncode, and either parses the XML with XmlParse, returns the raw response body, or
 * returns only the encoded URL.
 */
package com.garviDor.suzhou001.data;

import com.hualong.framework.net.HttpKit;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsTopic;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParse;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

/**
 * 提供直播新闻相关接口
 * 
 */
public class LiveNewsServiceCenter {

	/**
	 * 直播新闻分类
	 * 
	 * @param lessthan
	 *            最后一篇文章的id
	 * @param category_id
	 *            为直播分类id
	 * @return
	 * @throws XmlParseException
	 */
	public static List<NewsArticle> getLiveArticles(int lessthan, int category_id)
			throws XmlParseException {
		// The page size is fixed at 20. lessthan and category_id go in as decimal integers.
		String params = String.format("szFeaturedLiveNews?number=20&lessThan=%d&category=%d",
				lessthan, category_id);
		String url = YLPrivateEncode.encode(params);
		return XmlParse.parseLiveNewsByUrl(url);
	}

	/**
	 * 专题直播新闻
	 * 
	 * @param topic_id
	 *            专题id
	 * @return NewsTopic
	 * @throws XmlParseException
	 */
	public static NewsTopic getTopicArticles(int topic_id) throws XmlParseException {

		String params = String.format("szSpecialTopicNewsList?topic=%d", topic_id);

		String url = YLPrivateEncode.encode(params);
		return XmlParse.parseNewsTopic(url);
	}

	/**
	 * 直播新闻
	 * 
	 * @param articleId
	 *            直播文章的id
	 * @return
	 * @throws Exception
	 */
	public static String getLiveArticle(String articleId) throws Exception {
		// Returns the raw response body without parsing it. Failures come back as a general
		// Exception.
		String params = getLiveArticleUrl(articleId);
		String url = YLPrivateEncode.encode(params);
		return HttpKit.getStringResponse(url);
	}

	/**
	 * 直播文章的请求参数（未编码）
	 * 
	 * @param articleId
	 * @return
	 */
	public static String getLiveArticleUrl(String articleId) {
		// Exposed unencoded so the same request string can be reused; getLiveArticle builds its
		// URL from it.
		return "szLiveNewsArticle?id=" + articleId;
	}

	/**
	 * 获取直播头条新闻
	 * 
	 * @param category_id
	 *            直播分类id
	 * @return List<NewsArticle>
	 * @throws XmlParseException
	 */
	public static List<NewsArticle> getLiveTopNews(int category_id) throws XmlParseException {
		String params = String.format("szFeaturedHeadLineLiveNews?category=%d", category_id);
		String url = YLPrivateEncode.encode(params);
		return XmlParse.parseLiveTopNewsByUrl(url);
	}

	/**
	 * description:相关直播
	 * 
	 * @param articleId
	 *            新闻id
	 * @throws XmlParseException
	 * @return List<NewsArticle>
	 */
	public static List<NewsArticle> getRelatedArticles(String articleId) throws XmlParseException {
		String params = "szGetRelatedLiveNewsList?id=" + articleId;

		String url = YLPrivateEncode.encode(params);
		// Uses the same parser as getLiveArticles, so related items come back as NewsArticle
		// lists.
		return XmlParse.parseLiveNewsByUrl(url);
	}

	/**
	 * 返回微信分享用的直播新闻页面地址（不发起请求）
	 */
	public static String getWechatShareLiveNewsHtmlContent(String articleId) {
		// Only builds the encoded URL; no request is made.
		String url = YLPrivateEncode.encode("szGetWeChatShareLiveNewsHtmlContent?id=" + articleId);
		return url;

	}
}
