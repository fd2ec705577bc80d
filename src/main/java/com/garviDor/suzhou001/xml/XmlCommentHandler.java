/*
 * Turns comment XML into NewsComment beans, each paired with its own NewsArticle. At each
 * CommentNode start tag a new comment and a new article are created. Leaf end tags inside the node
 * send the buffered text either to the comment (ID, body, hits, time, nickname) or to the article
 * (the news fields). At the CommentNode end tag the article is attached to the comment and the
 * comment is appended to the list that startDocument creates. The text buffer is cleared at every
 * start tag and filled by characters.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsComment;
import com.garviDor.suzhou001.utils.IconUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 文章评论SAX解析器
 * 
 *
 */
public class XmlCommentHandler extends DefaultHandler
{

	private final String TAG = getClass().getSimpleName();

	private final String // 父节点
	TAG_CommentNode = "CommentNode";

	private final String // 节点
	TAG_NickName = "NickName", // 昵称
			TAG_Time = "Time", // 评论的时间
			TAG_Body = "Body", // 评论内容
			TAG_ID = "CommentID", // 评论的ID

			TAG_Hits = "Hits", // 点击率

			TAG_ArticleID = "ArticleID", // 新闻的ID
			TAG_HeadNote = "HeadNote", // 新闻的摘要
			TAG_Title = "Title", // 新闻的标题
			TAG_SubTitle = "SubTitle", // 新闻的子标题
			TAG_Author = "Author", // 新闻的作者
			TAG_IconPicture = "IconPicture", // 新闻的缩略图
			TAG_SmallPictures = "SmallPictures", // 新闻封面的小图
			TAG_LargePictures = "LargePictures", // 新闻封面的大图
			TAG_DetailHtml = "DetailHtml", // 新闻的HTML
			TAG_Source = "Source", // 新闻的来源
			TAG_CommentNumber = "CommentNumber"; // 新闻的评论数
	/**
	 * Set in startDocument and used by endDocument to log the parse cost in milliseconds.
	 */
	private long start_time;

	/**
	 * comment and article are replaced together at each CommentNode start, so one node's values
	 * are never written into the previous node's objects.
	 */
	private NewsComment comment;
	private NewsArticle article;
	private List<NewsComment> commentList;

	/**
	 * Holds the text received since the most recent start tag, which for a leaf tag is its
	 * untrimmed content.
	 */
	private StringBuilder sb = new StringBuilder();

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
		Logger.d(TAG, "------------------Parse Comments COST: " + (end - start_time) + " ------------------");
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);

		// Apart from Hits and LargePictures, every value is stored exactly as buffered,
		// surrounding whitespace included.
		String values = sb.toString();
		if (values != null)
		{
			// CommentID sets the comment's id, while ArticleID further down sets the article's id;
			// only the first matching branch runs.
			if (TAG_ID.equals(localName))
			{
				comment.setId(values);
			}
			else if (TAG_Body.equals(localName))
			{
				comment.setContent(values);
			}
			else if (TAG_Hits.equals(localName))
			{
				// Text that is empty or non-numeric after trimming leaves the hit count unset.
				try
				{
					comment.setHits(Integer.parseInt(values.trim()));
				}
				catch (NumberFormatException e)
				{
					Logger.d(TAG, "Invalid hits value: " + values);
				}
			}
			else if (TAG_Time.equals(localName))
			{
				comment.setTime(values);
			}
			else if (TAG_NickName.equals(localName))
			{
				comment.setNickName(values);
			}
			else if (TAG_ArticleID.equals(localName))
			{
				article.setId(values);
			}
			else if (TAG_HeadNote.equals(localName))
			{
				article.setHeadNote(values);
			}
			else if (TAG_SubTitle.equals(localName))
			{
				article.setSubTitle(values);
			}
			else if (TAG_Title.equals(localName))
			{
				article.setTitle(values);
			}
			else if (TAG_Source.equals(localName))
			{
				article.setSource(values);
			}
			else if (TAG_DetailHtml.equals(localName))
			{
				article.setDetailHtml(values);
			}
			else if (TAG_IconPicture.equals(localName))
			{
				article.setIconPicture(values);
			}
			else if (TAG_SmallPictures.equals(localName))
			{
				article.setSmallPicture(values);
			}
			else if (TAG_LargePictures.equals(localName))
			{
				// The article stores the result of IconUtils.getLargeImage, not the raw tag text.
				values = IconUtils.getLargeImage(values);
				article.setLargePicture(values);
			}
			else if (TAG_Author.equals(localName))
			{
				article.setAuthor(values);
			}
			else if (TAG_CommentNumber.equals(localName))
			{
				article.setCommentNumber(values);
			}
		}

		// This runs after the field chain, and the node's text matches no field tag, so the
		// CommentNode end tag only attaches the article and appends the comment.
		if (TAG_CommentNode.equals(localName))
		{
			comment.setArticle(article);
			commentList.add(comment);
		}
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		start_time = System.currentTimeMillis();
		// A new list each parse, so a list returned to a caller earlier is not changed by a later
		// document.
		commentList = new ArrayList<NewsComment>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
		if (TAG_CommentNode.equals(localName))
		{
			comment = new NewsComment();
			article = new NewsArticle();
		}
	}

	/**
	 * Returns the list itself, not a copy; it is null until a parse starts.
	 */
	public List<NewsComment> getCommentList()
	{
		return commentList;
	}

}
