/*
 * SAX callbacks build one PointsInfo. The MyBonus start tag creates it, and the userTel and
 * bonusCoins end tags copy their text into it. Matching on localName is case-sensitive, so the
 * lower-case tag constants must match the document exactly. Text is gathered in sb from each start
 * tag to the next end tag, and the parse time is logged at the end.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.PointsInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one PointsInfo from the MyBonus element; the field names are those listed in PointsInfo.
 */
public class XmlPointsInfoHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;

	private final String TAG_MyBonus = "MyBonus";
	private final String TAG_userTel = "userTel";
	private final String TAG_bonusCoins = "bonusCoins";

	private PointsInfo pointsInfo = null;
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Text is appended because SAX may split one element's text over several calls.
		sb.append(ch, start, length);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
		if (TAG_MyBonus.equals(localName)) {
			pointsInfo = new PointsInfo();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		if (TAG_userTel.equals(localName)) {
			pointsInfo.setUserTel(value);
		} else if (TAG_bonusCoins.equals(localName)) {
			// bonusCoins is kept as the raw string; no number is parsed here.
			pointsInfo.setBonusCoins(value);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	/**
	 * Null until a MyBonus start tag has been parsed.
	 */
	public PointsInfo getPointsInfo() {
		return pointsInfo;
	}
}
