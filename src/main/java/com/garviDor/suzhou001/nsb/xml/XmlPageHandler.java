/*
 * Turns news page XML into NewsPage objects, each holding its own list of NewsArticle objects.
 * Start tags for Page, Article and ArticleList create the current page, the current article and a
 * fresh article list, and buffered text is copied into whichever of these the closing field tag
 * belongs to. Closing tags then link them: an Article end adds the article to the current list, an
 * ArticleList end hands that list to the current page, and a Page end adds the page to pageList.
 * The type given to the constructor decides whether icon addresses pass through IconUtils.getIcon.
 */
package com.garviDor.suzhou001.nsb.xml;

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

public class XmlPageHandler extends DefaultHandler {
    private final String TAG = this.getClass().getSimpleName();
    private long start_time;

    private final String TAG_Page = "Page";
    private final String TAG_ID = "ID";
    private final String TAG_CPageName = "CPageName";
    private final String TAG_EPageName = "EPageName";
    private final String TAG_Date = "Date";
    private final String TAG_ArticleList = "ArticleList";
    private final String TAG_Article = "Article";
    private final String TAG_ArticleID = "ArticleID";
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
    private static final String TAG_CommentNumber = "CommentNumber";
    private static final String TAG_FavoritesID = "FavoritesID";

    /**
     * The objects being filled; each is replaced when its start tag arrives and stays set until
     * the next one.
     */
    private NewsArticle article = null;
    /**
     * Created in startDocument and again at each ArticleList start, so getArticleList returns the
     * list most recently started.
     */
    private List<NewsArticle> articleList = null;
    private NewsPage page = null;
    private List<NewsPage> pageList = null;

    //type=2时 是置顶新闻, 图标地址不经IconUtils转换
    private int type = 0;
    private StringBuilder sb;

    /**
     * Values for the constructor's type; in this handler only TYPE_NEWS_TOP changes parsing, by
     * skipping icon conversion.
     */
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_NEWS_TOP = 2;
    public static final int TYPE_NEWS_RANK = 3;

    public static final int TYPE_NEWS_FAV = 4;

    public XmlPageHandler(int type) {
        super();
        sb = new StringBuilder();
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
        articleList = new ArrayList<NewsArticle>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Clearing here means the buffer holds only the text since the latest start tag when an
        // end tag arrives.
        sb.setLength(0);
        if (TAG_Article.equals(localName)) {
            article = new NewsArticle();
        } else if (TAG_Page.equals(localName)) {
            page = new NewsPage();
        } else if (TAG_ArticleList.equals(localName)) {
            articleList = new ArrayList<NewsArticle>();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        String value = sb.toString();
        // Empty elements are skipped, so an empty field tag leaves that field's earlier value in
        // place.
        if (!TextUtils.isEmpty(value)) {
            if (TAG_ID.equals(localName)) {
                page.setId(value);
            } else if (TAG_CPageName.equals(localName)) {
                page.setCpage(value);
            } else if (TAG_EPageName.equals(localName)) {
                page.setEpage(value);
            } else if (TAG_Date.equals(localName)) {
                // Hyphens are removed, so "12-34" is stored as "1234".
                value = value.replaceAll("-", "");
                page.setDate(value);
            } else if (TAG_ArticleID.equals(localName)) {
                article.setId(value);
            } else if (TAG_HeadNote.equals(localName)) {
                article.setHeadNote(value);
            } else if (TAG_Title.equals(localName)) {
            	if(value != null){
            		value = value.trim();
            	}
                article.setTitle(value);
            } else if (TAG_SubTitle.equals(localName)) {
                article.setSubTitle(value);
            } else if (TAG_Author.equals(localName)) {
                article.setAuthor(value);
            } else if (TAG_Source.equals(localName)) {
                article.setSource(value);
            } else if (TAG_IconPicture.equals(localName)) {
                // For every type except TYPE_NEWS_TOP the address is passed through
                // IconUtils.getIcon before it is stored.
                if (type != TYPE_NEWS_TOP) {
                    value = IconUtils.getIcon(value);
                }
                article.setIconPicture(value);
            } else if (TAG_SmallPictures.equals(localName)) {
                article.setSmallPicture(value);
            } else if (TAG_LargePictures.equals(localName)) {
                // Large pictures go through IconUtils.getLargeImage whatever the type.
                value = IconUtils.getLargeImage(value);
                article.setLargePicture(value);
            } else if (TAG_DetailHtml.equals(localName)) {
                article.setDetailHtml(value);
            } else if (TAG_Abstract.equals(localName)) {
            	if(value != null){
            		// Strips HTML markup, leftover "</p" fragments in either case and "&nbsp;",
            		// then trims both ends.
            		value = StringKit.trimLR(StringKit.trimHtml(value).replace("</p", "").replace("</P", "").replace("&nbsp;", ""));
                	article.setAbstracts(value);
            	}
            }else if(TAG_CommentNumber.equals(localName)){
            	article.setCommentNumber(value);
            }else if(TAG_FavoritesID.equals(localName)){
            	article.setFavoritesID(value);
            }
        }
        // This linking runs even when the element's text is empty, so closing tags still attach
        // articles and pages.
        if (TAG_Article.equals(localName)) {
            if (articleList != null) {
                articleList.add(article);
            }
        } else if (TAG_ArticleList.equals(localName)) {
            // Without an earlier Page start tag the finished list is attached to no page.
            if (page != null) {
                page.setArticlelist(articleList);
            }
        } else if (TAG_Page.equals(localName)) {
            if (page != null && pageList != null) {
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

    /**
     * Returns the last article list started; when the document has several pages this holds only
     * the final list's articles.
     */
    public List<NewsArticle> getArticleList() {
        return articleList;
    }
}
