/*
 * Offers one static entry point per response kind: each creates the matching SAX handler, fetches
 * and parses the URL through parse, and returns what the handler collected. parse(String,
 * DefaultHandler) fetches the URL with HttpKit.get and streams the response body into
 * parse(InputStream, DefaultHandler), which runs a SAX XMLReader with the handler as its content
 * handler. A failure from the network or from parsing is logged and rethrown as XmlParseException
 * carrying only the original exception's message.
 */
package com.garviDor.suzhou001.nsb.xml;

import com.hualong.framework.log.Logger;
import com.hualong.framework.net.HttpKit;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.nsb.bean.MessageUpdateInfo;
import com.garviDor.suzhou001.nsb.bean.Notify;
import com.garviDor.suzhou001.nsb.bean.PoiBean;
import com.garviDor.suzhou001.nsb.bean.SrLoginInfo;
import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.bean.SrPage;
import com.garviDor.suzhou001.nsb.bean.SrReplyMessage;
import com.garviDor.suzhou001.nsb.bean.SrUser;

import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParse {
	private static final String TAG = XmlParse.class.getSimpleName();
	public static List<SrPage> parsePageLayoutByUrl(String url) throws XmlParseException{
		XmlPageLayoutHandler handler = new XmlPageLayoutHandler();
		parse(url, handler);
		return handler.getPageList();
	}

	public static SrLoginInfo parseResultByUrl(String url) throws XmlParseException{
		XmlLoginInfoHandler handler = new XmlLoginInfoHandler();
		parse(url, handler);
		return handler.getLoginInfo();
	}

	public static List<PoiBean> parsePoiByUrl(String url) throws XmlParseException{
		XmlPOIHandler handler = new XmlPOIHandler();
		parse(url, handler);
		return handler.getPoiList();
	}

	public static List<SrMessage> parseMessageByUrl(String url) throws XmlParseException{
		XmlMessageHandler handler = new XmlMessageHandler();
		parse(url, handler);
		return handler.getMessageList();
	}

	public static List<String> parseAlertMessages(String url) throws XmlParseException{
		XmlAlertMessageHandler handler = new XmlAlertMessageHandler();
		parse(url, handler);
		return handler.getAlertList();
	}

	public static MessageUpdateInfo parseMessageUpdateInfoByUrl(String url) throws XmlParseException{
		XmlMessageUpdateInfoHandler handler = new XmlMessageUpdateInfoHandler();
		parse(url, handler);
		return handler.getMessageUpdateInfo();
	}
	public static List<SrReplyMessage> parseReplyByUrl(String url) throws XmlParseException{
		XmlReplyHandler handler = new XmlReplyHandler();
		parse(url, handler);
		return handler.getReplyList();
	}

	public static SrUser parseUserInfoByUrl(String url) throws XmlParseException{
		XmlUserInfoHandler handler = new XmlUserInfoHandler();
		parse(url, handler);
		return handler.getUser();
	}

	public static Notify parseNotifyNumByUrl(String url) throws XmlParseException{
		XmlNotifyHandler handler = new XmlNotifyHandler();
		parse(url, handler);
		return handler.getNotifyNum();
	}

	/**
	 * TYPE_NEWS routes icon addresses through IconUtils.getIcon; only the articles of the last
	 * ArticleList in the response are returned.
	 */
	public static List<NewsArticle> parseArticlesByUrl(String url) throws XmlParseException {
		XmlPageHandler handler = new XmlPageHandler(XmlPageHandler.TYPE_NEWS);
		parse(url, handler);
		return handler.getArticleList();
	}

	/**
	 * When HttpKit.get returns null nothing is parsed and no exception is raised, so the handler's
	 * result stays as before parsing, which for the list handlers here is null.
	 */
	public static void parse(String urls, DefaultHandler handler) throws XmlParseException{
		try {
			HttpResponse response = HttpKit.get(urls);
			if (response != null) {
				InputStream content = response.getEntity().getContent();
				try {
					parse(content, handler);
				} finally {
					// The body stream is closed whether parsing succeeds or fails.
					content.close();
				}
			}
		} catch (Exception e) {
			// An XmlParseException from the stream overload is caught here as well, so it is
			// logged a second time and wrapped again with its message.
			Logger.e(TAG, "Xml Parse Exception!!", e);
			throw new XmlParseException(e.getMessage());
		}
	}



	public static void parse(InputStream stream, DefaultHandler handler) throws XmlParseException{
		// A new factory and parser are created on every call.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser saxParser = factory.newSAXParser();
			XMLReader reader = saxParser.getXMLReader();
			reader.setContentHandler(handler);
			// External entities resolve to empty content
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			InputSource ins = new InputSource(stream);
			// Runs the handler's callbacks on this thread; once it returns, the handler's
			// collected result is complete.
			reader.parse(ins);
		} catch (Exception e) {
			Logger.e(TAG, "Xml Parse Exception!!", e);
			throw new XmlParseException(e.getMessage());
		}
	}

}
