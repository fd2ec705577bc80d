/*
 * Builds a list of FashionItem beans from SAX events. Each Fashion start tag (matched through
 * TAG_Client) creates an item, endElement copies the buffered text of each known field tag into
 * it, and the Fashion end tag appends it to the list made in startDocument. endDocument only logs
 * the elapsed milliseconds.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.FashionItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 时尚条目列表
 * 
 *
 */
public class XmlFashionItemHandler extends DefaultHandler
{

	private final String TAG = getClass().getSimpleName();

	private static final String TAG_Client = "Fashion"; // 父节点

	private static final String TAG_Template = "Template"; // Template
	private static final String TAG_Title = "Title"; // 标题
	private static final String TAG_Content = "Content"; // Content
	private static final String TAG_Image = "Image"; // 默认图片
	private static final String TAG_SmallImages = "SmallImages"; // 小图片的url
	private static final String TAG_DetailHtml = "DetailHtml"; // HTML正文

	private long start_time;

	/**
	 * Replaced at each Fashion start tag; every field setter writes to this reference.
	 */
	private FashionItem fashion = null;
	private List<FashionItem> fashionList = null;

	/**
	 * Cleared in startElement and appended in characters, so an end tag reads only the untrimmed
	 * text after the latest start tag.
	 */
	StringBuilder sb = new StringBuilder();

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
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);

		String values = sb.toString();

		// Only the first matching branch runs, and a repeated field tag overwrites the earlier
		// value.
		if (TAG_Template.equals(localName))
		{
			fashion.setTemplate(values);
		}
		else if (TAG_Title.equals(localName))
		{
			fashion.setTitle(values);
		}
		else if (TAG_Content.equals(localName))
		{
			fashion.setContent(values);
		}
		else if (TAG_Image.equals(localName))
		{
			fashion.setImage(values);
		}
		else if (TAG_SmallImages.equals(localName))
		{
			fashion.setSmallImages(values);
		}
		else if (TAG_DetailHtml.equals(localName))
		{
			fashion.setDetailHtml(values);
		}

		// Appending at the end tag means the item already holds every field that was nested inside
		// it.
		if (TAG_Client.equals(localName))
		{
			fashionList.add(fashion);
		}
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		start_time = System.currentTimeMillis();
		// Reset per document, so a reused handler starts with an empty list.
		fashionList = new ArrayList<FashionItem>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
		if (TAG_Client.equals(localName))
		{
			fashion = new FashionItem();
		}
	}

	/**
	 * Returns the handler's list directly; it is null before startDocument.
	 */
	public List<FashionItem> getFashionList()
	{
		return fashionList;
	}

}
