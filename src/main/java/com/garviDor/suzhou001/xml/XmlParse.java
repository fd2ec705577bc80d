/*
 * Static entry points that fetch or receive XML and turn it into the app's beans. Each typed
 * method creates a new handler for one response format, runs it through parse and then reads that
 * handler's getter, so no parse state is shared between calls. parse(url, handler) downloads with
 * HttpKit.get and hands the body stream to parse(InputStream, handler), which wires a SAX reader
 * to the handler. Parse failures are logged and surface as XmlParseException. A null HTTP response
 * is not an error: the handler's getter is read without any parse having run.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.hualong.framework.net.HttpKit;
import com.garviDor.suzhou001.ad.AdInfo;
import com.garviDor.suzhou001.bean.App;
import com.garviDor.suzhou001.bean.Cinema;
import com.garviDor.suzhou001.bean.ClientItem;
import com.garviDor.suzhou001.bean.Count;
import com.garviDor.suzhou001.bean.FashionItem;
import com.garviDor.suzhou001.bean.LoginInfo;
import com.garviDor.suzhou001.bean.Movie;
import com.garviDor.suzhou001.bean.MovieSchedule;
import com.garviDor.suzhou001.bean.MyCalendar;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsComment;
import com.garviDor.suzhou001.bean.NewsPage;
import com.garviDor.suzhou001.bean.NewsTopic;
import com.garviDor.suzhou001.bean.PointsBonusTask;
import com.garviDor.suzhou001.bean.PointsGift;
import com.garviDor.suzhou001.bean.PointsGiftDetail;
import com.garviDor.suzhou001.bean.PointsInfo;
import com.garviDor.suzhou001.bean.PushMessage;
import com.garviDor.suzhou001.bean.Weather;
import com.garviDor.suzhou001.bean.YLLocation;
import com.garviDor.suzhou001.data.PointsServiceCenter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析Xml
 * 
 */
public class XmlParse {
	/**
	 * Log tag for the exception messages written by both parse overloads.
	 */
	private final static String TAG = XmlParse.class.getSimpleName();

	// ===============================市民客户端=========================================
	public static List<NewsPage> parsePageByUrl(String url)
			throws XmlParseException {
		// TYPE_NEWS runs icon paths through IconUtils.getIcon; the result is every Page element
		// with its articles.
		XmlPageHandler handler = new XmlPageHandler(XmlPageHandler.TYPE_NEWS);
		parse(url, handler);
		return handler.getPageList();
	}

	public static List<NewsArticle> parseArticlesByUrl(String url)
			throws XmlParseException {
		XmlPageHandler handler = new XmlPageHandler(XmlPageHandler.TYPE_NEWS);
		parse(url, handler);
		// Same handler as parsePageByUrl, but yields only the last ArticleList in the response
		// rather than articles across all pages.
		return handler.getArticleList();
	}

	public static HashMap<String, String> parseArticleCount(String url)
			throws XmlParseException {
		XmlCountHandler handler = new XmlCountHandler();
		parse(url, handler);
		// Both count methods share XmlCountHandler and differ only in which result view they
		// return.
		return handler.getCountMap();
	}

	public static List<Count> parseArticleCountList(String url)
			throws XmlParseException {
		XmlCountHandler handler = new XmlCountHandler();
		parse(url, handler);
		return handler.getCountList();
	}

	public static List<NewsComment> parseArticleComments(String url)
			throws XmlParseException {
		XmlCommentHandler handler = new XmlCommentHandler();
		parse(url, handler);
		return handler.getCommentList();
	}

	public static List<NewsArticle> parseRankByUrl(String url)
			throws XmlParseException {
		// In XmlPageHandler, TYPE_NEWS_RANK and TYPE_NEWS_FAV follow the same icon path as
		// TYPE_NEWS; only TYPE_NEWS_TOP differs.
		XmlPageHandler handler = new XmlPageHandler(XmlPageHandler.TYPE_NEWS_RANK);
		parse(url, handler);
		return handler.getArticleList();
	}
	
	public static List<NewsArticle> parseCollectionByUrl(String url)
			throws XmlParseException {
		XmlPageHandler handler = new XmlPageHandler(XmlPageHandler.TYPE_NEWS_FAV);
		parse(url, handler);
		return handler.getArticleList();
	}

	public static List<Weather> parseWeatherListByUrl(String url)
			throws XmlParseException {
		XmlWeatherHandler handler = new XmlWeatherHandler();

		// 只保留到最后一个 </WeatherList> 为止的内容再解析
		String src = HttpKit.getStringResponse(url);
		if (src != null) {
			String tag = "</WeatherList>";
			// lastIndexOf cuts everything after the final closing tag, e.g.
			// "<WeatherList>...</WeatherList>junk" is cut at index + 14, the tag's length,
			// dropping "junk".
			int index = src.lastIndexOf(tag);
			if (index != -1) {
				src = src.substring(0, index + tag.length());
			}
			// getBytes uses the platform default charset to re-encode the trimmed text.
			parse(new ByteArrayInputStream(src.getBytes()), handler);
		}
		return handler.getWeatherList();
	}

	public static List<Weather> parsePmListByUrl(String url)
			throws XmlParseException {
		XmlPmHandler handler = new XmlPmHandler();
		parse(url, handler);
		return handler.getWeatherList();
	}

	public static AdInfo parseADListByUrl(String url) throws XmlParseException {
		XmlADHandler handler = new XmlADHandler();
		parse(url, handler);
		return handler.getAdInfo();
	}

	public static AdInfo parseAdListByStream(InputStream inputStream) throws XmlParseException {
		AdInfo adInfo = null;
		// A null stream returns null without creating a handler or parsing.
		if (null == inputStream) {
			return null;
		}
		XmlADHandler handler = new XmlADHandler();
		parse(inputStream, handler);
		adInfo = handler.getAdInfo();
		return adInfo;
	}

	public static List<NewsArticle> parseLiveNewsByUrl(String url)
			throws XmlParseException {
		XmlLiveNewsHandler handler = new XmlLiveNewsHandler(1);
		parse(url, handler);
		return handler.getArticleList();
	}

	public static List<NewsArticle> parseLiveTopNewsByUrl(String url)
			throws XmlParseException {
		XmlLiveNewsHandler handler = new XmlLiveNewsHandler(2);
		parse(url, handler);
		return handler.getArticleList();
	}

	public static List<NewsArticle> parseTopNewsByUrl(String url)
			throws XmlParseException {
		// TYPE_NEWS_TOP makes XmlPageHandler store icon values unchanged.
		XmlPageHandler handler = new XmlPageHandler(XmlPageHandler.TYPE_NEWS_TOP);
		parse(url, handler);
		return handler.getArticleList();
	}
	
	public static List<PushMessage> parsePushMessageByUrl(String url)
			throws XmlParseException{
		XmlPushHandler handler = new XmlPushHandler();
		parse(url, handler);
		return handler.getMessageList();
	}
	
	/** 专题 */
	public static NewsTopic parseNewsTopic(String url) throws XmlParseException {
		XmlLiveNewsHandler handler = new XmlLiveNewsHandler(3);
		parse(url, handler);
		String pic = handler.getPicture();
		List<NewsArticle> articleList = handler.getArticleList();
		// The topic is built from the picture and article list gathered by one parse of the same
		// response.
		NewsTopic topic = new NewsTopic(pic, articleList);
		return topic;
	}

	public static HashMap<String, String> parseQuxianCount(String url)
			throws XmlParseException {
		XmlLiveCountHandler handler = new XmlLiveCountHandler();
		parse(url, handler);
		return handler.getCountMap();
	}

	public static List<App> parseApps(String url) throws XmlParseException {
		XmlAppHandler handler = new XmlAppHandler();
		parse(url, handler);
		return handler.getAppList();
	}

	// ================================时尚指南======================================
	/**
	 * 获取所有的分类列表
	 * @param url
	 * @throws XmlParseException
	 */
	public static List<ClientItem> getFashionClientList(String url)
			throws XmlParseException {
		XmlFashionClientHandler handler = new XmlFashionClientHandler();
		parse(url, handler);
		return handler.getClientList();
	}

	/**
	 *  获取某个分类中的列表
	 * @param url
	 * @throws XmlParseException
	 */
	public static List<FashionItem> getFashionItemList(String url)
			throws XmlParseException {
		XmlFashionItemHandler handler = new XmlFashionItemHandler();
		parse(url, handler);
		return handler.getFashionList();
	}

	// ================================苏州影院======================================
	/**
	 *  地理位置
	 * @param url
	 * @throws XmlParseException
	 */
	public static YLLocation parseLocationByUrl(String url) throws XmlParseException {
		XmlLocationHandler handler = new XmlLocationHandler();
		parse(url, handler);
		return handler.getLocation();
	}

	/** 排期 */
	public static List<Movie> getMoviesByDate(String url) throws XmlParseException {
		XmlMovieHandler handler = new XmlMovieHandler();
		parse(url, handler);
		return handler.getMovieList();
	}

	/**  日历 */
	public static MyCalendar getMyCalendar(String url) throws XmlParseException {
		XmlCalendarHandler handler = new XmlCalendarHandler();
		parse(url, handler);
		return handler.getMyCalendar();
	}

	/** 根据影片的Id或者Code获取影片详情 */
	public static Movie getMoviesDetail(String url) throws XmlParseException {
		XmlMovieDetailHandler handler = new XmlMovieDetailHandler();
		parse(url, handler);
		return handler.getMovieDetail();
	}

	/** 获取所有的影院 */
	public static List<Cinema> getAllCinema(String url) throws XmlParseException {
		XmlCinemaHandler handler = new XmlCinemaHandler();
		parse(url, handler);
		return handler.getCinemaList();
	}

	/** 获取某个影院的详情 */
	public static Cinema getCinemaDetail(String url) throws XmlParseException {
		XmlCinemaDetailHandler handler = new XmlCinemaDetailHandler();
		parse(url, handler);
		return handler.getCinemaDetail();
	}

	/** 获取某个影片的排期 */
	public static List<MovieSchedule> getMovieSchedule(String url) throws XmlParseException {
		XmlMovieScheduleHandler handler = new XmlMovieScheduleHandler();
		parse(url, handler);
		return handler.getMovieScheduleList();
	}

	public static String parseResultByUrl(String url) throws XmlParseException {
		XmlResultHandler handler = new XmlResultHandler();
		parse(url, handler);
		return handler.getCode();
	}

	// ================================积分======================================

	public static LoginInfo parseLoginInfoByUrl(String url)
			throws XmlParseException {
		XmlLoginInfoHandler handler = new XmlLoginInfoHandler();
		parse(url, handler);
		return handler.getLoginInfo();
	}

	public static PointsServiceCenter.CheckResult parseLoginCheckByUrl(String url)
			throws XmlParseException {
		XmlLoginCheckHandler handler = new XmlLoginCheckHandler();
		parse(url, handler);
		return handler.getCheckResult();
	}

	public static PointsInfo parsePointsInfoByUrl(String url)
			throws XmlParseException {
		XmlPointsInfoHandler handler = new XmlPointsInfoHandler();
		parse(url, handler);
		return handler.getPointsInfo();
	}

	/** 获得赚取积分列表 */
	public static List<PointsBonusTask> getPointsTaskList(String url)
			throws XmlParseException {
		XmlPointsTaskHandler handler = new XmlPointsTaskHandler();
		parse(url, handler);
		return handler.getTaskList();
	}
	
	/** 获得兑换礼物列表 */
	public static List<PointsGift> getPointsGiftList(String url) throws XmlParseException {
		XmlPointsGiftHandler handler = new XmlPointsGiftHandler();
		parse(url, handler);
		return handler.getGiftList();
	}
	
	/** 获得兑换礼物详情 */
	public static PointsGiftDetail parseGiftDetailByUrl(String url) throws XmlParseException {
		XmlPointsGiftDetailHandler handler = new XmlPointsGiftDetailHandler();
		parse(url, handler);
		return handler.getGiftDetail();
	}
	
	/**
	 * 解析xml
	 * @param url
	 * @param handler
	 * @throws XmlParseException
	 */
	public static void parse(String url, DefaultHandler handler)throws XmlParseException {
		try {
			// A null response skips parsing without raising an error, so the caller gets the
			// handler's untouched result.
			HttpResponse response = HttpKit.get(url);
			if (response != null) {
				InputStream inputStream = response.getEntity().getContent();
				try {
					// The inner finally closes the stream even when parsing throws; that exception
					// then reaches the outer catch.
					parse(inputStream, handler);
				} finally {
					inputStream.close();
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Xml Parse Exception!!", e);
			// Errors from the stream overload are already XmlParseException, so they are logged a
			// second time here and wrapped again with the same message.
			throw new XmlParseException(e.getMessage());
		}
	}

	/**
	 * 解析xml
	 * @param is
	 * @param dh
	 * @throws XmlParseException
	 */
	public static void parse(InputStream is, DefaultHandler dh) throws XmlParseException {
		// 1.创建解析工厂
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 禁止外部实体，解析器不支持这些特性时忽略
		try {
			// Features are set on the factory before newSAXParser, so they apply to the parser
			// created below.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 不支持时保持默认设置
		}
		try {
			// 2.创建解析器
			SAXParser saxParser = factory.newSAXParser();
			// 3.创建读取工具
			XMLReader xmlReader = saxParser.getXMLReader();
			// 4.注册内容处理器
			xmlReader.setContentHandler(dh);
			// 5.解析
			InputSource ins = new InputSource(is);
			// Parsing is synchronous: all handler callbacks run on this thread, and the handler's
			// results are complete when this returns.
			xmlReader.parse(ins);
		} catch (Exception e) {
			Logger.e(TAG, "Xml Parse Exception!!", e);
			// Any setup or parse failure is logged and rethrown carrying only the original
			// message.
			throw new XmlParseException(e.getMessage());
		}
	}

}
