/*
 * SAX callbacks turn each Count element into a Count object, set from its ArticleID and
 * CommentNumber children, and file it in both a list and a map from id to count. startDocument
 * creates fresh collections, so the getters return null before any parse and hold only the latest
 * document's entries after one. Text is gathered in sb, emptied at every start tag and read at
 * each end tag.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.Count;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Comment counts per article, one Count element each, as a list and as an id-to-count map.
 */
public class XmlCountHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;

	private final String TAG_Count = "Count";
	private final String TAG_ArticleID = "ArticleID";
	private final String TAG_CommentNumber = "CommentNumber";

	private Count count = null;
	private List<Count> countList = null;
	private HashMap<String, String> countMap = null;
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		// The list keeps every Count in document order, duplicates included.
		countList = new ArrayList<Count>();
		countMap = new HashMap<String, String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
		if (TAG_Count.equals(localName)) {
			count = new Count();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		if (TAG_ArticleID.equals(localName)) {
			count.setId(value);
		} else if (TAG_CommentNumber.equals(localName)) {
			count.setCount(value);
		} else if (TAG_Count.equals(localName)) {
			countList.add(count);
			// A repeated ArticleID overwrites the earlier map entry. Ids a, b, a with counts 1, 2,
			// 3 leave three list entries but a map of a to 3 and b to 2.
			countMap.put(count.getId(), count.getCount());
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger.d(TAG, "Parse Count Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	public List<Count> getCountList() {
		return countList;
	}

	public HashMap<String, String> getCountMap() {
		return countMap;
	}
}
