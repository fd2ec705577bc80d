/*
 * Parses article XML into a list of NewsArticle beans plus one picture value for the whole
 * document. Each Article start tag creates an article, and endElement sends the buffered text of
 * each known tag to a setter. Depending on the tag, the text may first be trimmed, stripped of
 * HTML, converted through IconUtils, or read as a flag or a number. The Article end tag appends
 * the article to the list made in startDocument. The type passed to the constructor affects only
 * the icon tags.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.utils.IconUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 直播SAX解析器
 * 
 * 
 */
public class XmlLiveNewsHandler extends DefaultHandler
{

	private final String TAG = getClass().getSimpleName();

	private static final String TAG_Article = "Article", // 父节点
			TAG_ArticleID = "ArticleID", // 新闻的ID

			TAG_Date = "Date", // 新闻的更新时间
			TAG_Category = "Category", // 新闻的类别
			TAG_Title = "Title", // 新闻的主题

			TAG_HeadNote = "HeadNote", // 新闻的摘要
			TAG_SubTitle = "SubTitle", // 新闻的子标题
			TAG_Source = "Source", // 新闻的来源
			TAG_CommentNumber = "CommentNumber",// 新闻的评论数
			TAG_IconPicture = "IconPicture", // 新闻的缩略图
			TAG_Abstract = "Abstract", // 直播的摘要
			TAG_PICTURE = "Picture", // 图片
			TAG_SmallPictures = "SmallPictures", // 新闻封面的小图

			TAG_LargePictures = "LargePictures", // 新闻封面的大图
			TAG_VideoSource = "VideoLinkAndroid", // 视频链接地址
			TAG_IconPictures = "IconPictures",

			TAG_TOPIC = "IsSpecialTopic", // 是否为专题

			TAG_TOPIC_ID = "SpecialTopicID", // 专题ID
			TAG_PUSHED = "IsPushed"// 是否提醒
	;

	private NewsArticle article = null;
	private List<NewsArticle> articleList = null;
	/**
	 * Kept on the handler, not per article: any Picture tag sets it and the last one wins.
	 * startDocument does not clear it, so a reused handler keeps the previous document's value if
	 * the new document has no Picture.
	 */
	private String picture; // 直播的大图片
	private long start_time;
	/**
	 * Cleared at every start tag and appended in characters, so at a leaf's end tag it holds that
	 * leaf's raw text.
	 */
	StringBuilder sb = new StringBuilder();

	public static final int TYPE_LIVE_NEWS = 1; // 直播新闻
	public static final int TYPE_LIVE_TOPNEWS = 2;// 直播头条新闻
	public static final int TYPE_TOPIC_NEWS = 3; // 专题新闻
	/**
	 * The constructor overwrites this; only TYPE_LIVE_TOPNEWS changes behaviour in this class, so
	 * TYPE_TOPIC_NEWS parses exactly like TYPE_LIVE_NEWS.
	 */
	private int type = TYPE_LIVE_NEWS;

	public XmlLiveNewsHandler(int type)
	{
		this.type = type;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException
	{
		super.endDocument();
		long end = System.currentTimeMillis();
		Logger.d(TAG, "Parse RankList's Xml Cost: " + (end - start_time) + " !!");
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{

		super.endElement(uri, localName, qName);
		String values = sb.toString();
		// Picture is checked first and never touches article, so it is stored even when it appears
		// outside an Article element.
		if (TAG_PICTURE.equals(localName))
		{
			picture = values.trim();
		}
		else if (TAG_ArticleID.equals(localName))
		{
			article.setId(values);
		}
		else if (TAG_Title.equals(localName))
		{
			if (values != null)
			{
				// Whitespace is trimmed before StringKit.trimHtml is applied to the title.
				values = values.trim();
				values = StringKit.trimHtml(values);
			}
			article.setTitle(values);
		}
		else if (TAG_Date.equals(localName))
		{
			article.setDate(values);
		}
		else if (TAG_Category.equals(localName))
		{
			article.setCategory(values);
		}
		else if (TAG_SmallPictures.equals(localName))
		{
			article.setSmallPicture(values);
		}
		else if (TAG_LargePictures.equals(localName))
		{
			values = IconUtils.getLargeImage(values);
			article.setLargePicture(values);
		}
		else if (TAG_HeadNote.equals(localName))
		{
			article.setHeadNote(values);
		}
		else if (TAG_SubTitle.equals(localName))
		{
			article.setSubTitle(values);
		}
		else if (TAG_Source.equals(localName))
		{
			article.setSource(values);
		}
		else if (TAG_IconPictures.equals(localName)
				|| TAG_IconPicture.equals(localName))
		{
			// Top-news icons are stored as given; every other type stores IconUtils.getIcon of the
			// text. Both IconPictures and IconPicture feed this field, so if an article has both,
			// the later tag wins.
			if (type != TYPE_LIVE_TOPNEWS)
				values = IconUtils.getIcon(values);
			article.setIconPicture(values);
		}
		else if (TAG_VideoSource.equals(localName))
		{
			article.setVideoSource(values);
		}
		else if (TAG_Abstract.equals(localName))
		{
			if (values != null)
			{
				// The replacements are case-sensitive and run in this order. For example,
				// "<p>Hi&nbsp;</p>" becomes "Hi" before trimLR is applied.
				values = values.replace("<p>", "");
				values = values.replace("</p>", "");
				values = values.replace("</p", "");
				values = values.replace("</P", "");
				values = values.replace("&nbsp;", "");
				values = StringKit.trimLR(values);
				article.setAbstracts(values);
			}
		}
		else if (TAG_CommentNumber.equals(localName))
		{
			article.setCommentNumber(values);
		}
		else if (TAG_TOPIC.equals(localName))
		{
			// The value is not trimmed, so only the exact text "1" gives true; "true", " 1" or an
			// empty tag give false.
			article.setTopic("1".equals(values) ? true : false);
		}
		else if (TAG_TOPIC_ID.equals(localName))
		{
			// Text that is empty or non-numeric after trimming leaves the ID unset.
			try
			{
				article.setTopicId(Integer.parseInt(values.trim()));
			}
			catch (NumberFormatException e)
			{
				Logger.d(TAG, "Invalid topic id: " + values);
			}
		}
		else if (TAG_PUSHED.equals(localName))
		{
			// Uses the same exact "1" rule as IsSpecialTopic.
			article.setPushed("1".equals(values) ? true : false);
		}

		// A separate if, so the Article end tag appends the article regardless of the chain above.
		if (TAG_Article.equals(localName))
		{
			articleList.add(article);
		}
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		start_time = System.currentTimeMillis();
		articleList = new ArrayList<NewsArticle>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);

		if (TAG_Article.equals(localName))
		{
			article = new NewsArticle();
		}
	}

	/**
	 * Returns the list itself; it is null before a parse starts.
	 */
	public List<NewsArticle> getArticleList()
	{
		return articleList;
	}

	public String getPicture()
	{
		return picture;
	}

}
