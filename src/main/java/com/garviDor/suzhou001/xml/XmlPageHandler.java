/*
 * Builds NewsPage objects, each holding its list of NewsArticle, from a page and article XML feed
 * via SAX callbacks. startElement clears the text buffer and opens a new Page, ArticleList or
 * Article object. endElement writes non-empty text into the current page or article, reshaping
 * some values on the way. It then attaches a closed Article to the current article list, a closed
 * ArticleList to the current page and a closed Page to pageList. The type given to the constructor
 * only decides whether icon paths pass through IconUtils.getIcon.
 */
package com.garviDor.suzhou001.xml;

import android.text.TextUtils;

import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsPage;
import com.garviDor.suzhou001.utils.IconUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析页面文章列表
 */
public class XmlPageHandler extends DefaultHandler{

	private final String TAG = getClass().getSimpleName();
	private long start_time;
	private final String TAG_Page = "Page";
	private final String TAG_ID = "ID";
	private final String TAG_CPageName = "CPageName";
	private final String TAG_EPageName = "EPageName";
	private final String TAG_Date = "Date";
	private final String TAG_ArticleList = "ArticleList";
	private final String TAG_Article = "Article";
	private final String TAG_ArticleID = "ArticleID";
	private final static String TAG_CommentNumber = "CommentNumber";
	private final static String TAG_FavoritesID = "FavoritesID";
	private final String TAG_HeadNote = "HeadNote";
	private final String TAG_Title = "Title";
	private final String TAG_SubTitle = "SubTitle";
	private final String TAG_Author = "Author";
	private final String TAG_IconPicture = "IconPicture";
	private final String TAG_SmallPictures = "SmallPictures";
	private final String TAG_LargePictures = "LargePictures";
	private final String TAG_DetailHtml = "DetailHtml";
	private final String TAG_Source = "Source";
	private final String TAG_Abstract = "Abstract";
	private NewsArticle article = null;
	private List<NewsArticle> articleList = null;
	private NewsPage page = null;
	private List<NewsPage> pageList = null;
	StringBuilder sb = new StringBuilder();
	/**
	 * Consulted only for IconPicture: TYPE_NEWS_TOP keeps the raw value, every other value
	 * converts it.
	 */
	private int type;
	
	public static final int TYPE_NEWS = 1;
	public static final int TYPE_NEWS_TOP = 2;
	public static final int TYPE_NEWS_RANK = 3;
	public static final int TYPE_NEWS_FAV = 4;
	
	public XmlPageHandler(int type) {
		super();
		this.type = type;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		pageList = new ArrayList<NewsPage>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Clearing here means endElement sees only the text since the most recent opening tag.
		sb.setLength(0);
		
		if (TAG_Article.equals(localName)) {
			article = new NewsArticle();
		} else if (TAG_Page.equals(localName)) {
			page = new NewsPage();
		} else if (TAG_ArticleList.equals(localName)) {
			// A new list per ArticleList element; getArticleList therefore returns only the last
			// one in the document.
			articleList = new ArrayList<NewsArticle>();
		} 
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		// Empty text skips every setter, leaving that field unset, but the container linking below
		// still runs because it sits outside this check.
		if (!TextUtils.isEmpty(value)) {
			// Page Object
			if (TAG_ID.equals(localName)) {
				page.setId(value);
			} else if (TAG_CPageName.equals(localName)) {
				page.setCpage(value);
			} else if (TAG_EPageName.equals(localName)) {
				page.setEpage(value);
			} else if (TAG_Date.equals(localName)) {
				// 格式为 2012-11-15 转换成20121115
				value = value.replaceAll("-", "");
				page.setDate(value);
			}

			// Article Object
			else if (TAG_ArticleID.equals(localName)) {
				article.setId(value);
			} else if (TAG_HeadNote.equals(localName)) {
				article.setHeadNote(value);
			} else if (TAG_Title.equals(localName)) {
				if (value != null) {
					// Surrounding whitespace is removed before StringKit.trimHtml handles markup
					// in the title.
					value = value.trim();
					value = StringKit.trimHtml(value);
				}
				article.setTitle(value);
			} else if (TAG_SubTitle.equals(localName)) {
				article.setSubTitle(value);
			} else if (TAG_Author.equals(localName)) {
				article.setAuthor(value);
			} else if (TAG_Source.equals(localName)) {
				article.setSource(value);
			} else if (TAG_IconPicture.equals(localName)) {
				// For top news the icon value is stored exactly as received.
				if (type == TYPE_NEWS_TOP) {
					// do nothing
				} else {
					value = IconUtils.getIcon(value);
				}
				article.setIconPicture(value);
			} else if (TAG_SmallPictures.equals(localName)) {
				article.setSmallPicture(value);
			} else if (TAG_LargePictures.equals(localName)) {
				// Large pictures are converted for every handler type, unlike icons.
				value = IconUtils.getLargeImage(value);
				article.setLargePicture(value);
			} else if (TAG_DetailHtml.equals(localName)) {
				article.setDetailHtml(value);
			} else if (TAG_Abstract.equals(localName)) {
				if (value != null) {
					value = StringKit.trimHtml(value);
					// Removes "</p" and "</P" fragments and "&nbsp;" entities, then trims both
					// ends.
					value = value.replace("</p", "");
					value = value.replace("</P", "");
					value = value.replace("&nbsp;", "");
					value = StringKit.trimLR(value);
					// The abstract is set only here, after the HTML fragments and entities above
					// are stripped.
					article.setAbstracts(value);
				}
			} else if (TAG_CommentNumber.equals(localName)) {
				article.setCommentNumber(value);
			} else if (TAG_FavoritesID.equals(localName)) {
				article.setFavoritesID(value);
			}
		}
		// Container tags usually hold only whitespace, so linking is done apart from the non-empty
		// check.
		if (TAG_Article.equals(localName)) {
			if (articleList != null) {
				// An article is added to the most recently opened ArticleList; if none has been
				// opened, the article is not kept.
				articleList.add(article);
			}
		} else if (TAG_ArticleList.equals(localName)) {
			if (page != null) {
				// The page receives the list object itself, so the page and getArticleList can
				// refer to the same list.
				page.setArticlelist(articleList);
			}
		} else if (TAG_Page.equals(localName)) {
			if (page != null && pageList != null) {
				// Pages are collected in document order into the list created by startDocument.
				pageList.add(page);
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		long end = System.currentTimeMillis();
		Logger.d(TAG, "------------------endDocument COST: " + (end - start_time) + " ------------------");
	}

	public List<NewsPage> getPageList() {
		return pageList;
	}

	public List<NewsArticle> getArticleList() {
		// Returns only the last ArticleList parsed, or null if the document had none.
		return articleList;
	}

}
