/*
 * Turns a SAX event stream into a single PointsGiftDetail bean. startElement empties the shared
 * text buffer and creates a fresh bean when a BonusTrophyDetail tag opens. characters appends text
 * to the buffer, and endElement copies that text into the bean field whose tag matches the closing
 * element. The bean must exist before any field tag closes, so BonusTrophyDetail has to open
 * first. startDocument and endDocument bracket the parse to log its duration, and getGiftDetail is
 * read once parsing ends.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.PointsGiftDetail;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlPointsGiftDetailHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Set in startDocument; endDocument subtracts it from the current time to log the parse cost
	 * in milliseconds.
	 */
	private long start_time;

	private final static String TAG_BonusTrophyDetail = "BonusTrophyDetail";
	private final static String TAG_TrophyId = "TrophyId";
	private final static String TAG_TrophyName = "TrophyName";
	private final static String TAG_TrophyIntroduction = "TrophyIntroduction";
	private final static String TAG_TrophyPicIcon = "TrophyPicIcon";
	private final static String TAG_TrophyPicSmall = "TrophyPicSmall";
	private final static String TAG_TrophyCoin = "TrophyCoin";
	private final static String TAG_TrophyAmountTotal = "TrophyAmountTotal";
	private final static String TAG_TrophyAmountRemain = "TrophyAmountRemain";
	private final static String TAG_TrophyAmountPerDayLimit = "TrophyAmountPerDayLimit";
	private final static String TAG_TrophyExchangeStartTime = "TrophyExchangeStartTime";
	private final static String TAG_TrophyExchangeEndTime = "TrophyExchangeEndTime";
	private final static String TAG_TrophyExchangeTime = "TrophyExchangeTime";
	private final static String TAG_TrophyUseStartTime = "TrophyUseStartTime";
	private final static String TAG_TrophyUseEndTime = "TrophyUseEndTime";
	private final static String TAG_TrophyExchangeNum = "TrophyExchangeNum";

	/**
	 * Holds the bean from the most recent BonusTrophyDetail element. startDocument does not clear
	 * it, so a reused handler keeps the previous result until a new BonusTrophyDetail opens.
	 */
	private com.garviDor.suzhou001.bean.PointsGiftDetail giftDetail = null;

	/**
	 * Shared text buffer: emptied at every start tag and filled by characters, so at an end tag it
	 * holds the text seen since the last opening tag.
	 */
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// A parser may deliver one text node in several chunks, so chunks are appended rather than
		// assigned; "Gold" then " Cup" gives "Gold Cup".
		sb.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		long end_time = System.currentTimeMillis();
		Logger.d(TAG, "Parse RankList's Xml Cost: " + (end_time - start_time)
				+ " !!");

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		// Values are stored as raw strings, with no trimming or number conversion. A closing tag
		// not in the chain, including BonusTrophyDetail itself, leaves the bean unchanged.
		String str = sb.toString();

		// 填充bean类对象属性
		if (TAG_TrophyId.equals(localName)) {
			giftDetail.setTrophyId(str);
		} else if (TAG_TrophyName.equals(localName)) {
			giftDetail.setTrophyName(str);
		}else if (TAG_TrophyIntroduction.equals(localName)) {
			giftDetail.setTrophyIntroduction(str);
		}else if (TAG_TrophyPicIcon.equals(localName)) {
			giftDetail.setTrophyPicIcon(str);
		}else if (TAG_TrophyPicSmall.equals(localName)) {
			giftDetail.setTrophyPicSmall(str);
		}else if (TAG_TrophyCoin.equals(localName)) {
			giftDetail.setTrophyCoin(str);
		}else if (TAG_TrophyAmountTotal.equals(localName)) {
			giftDetail.setTrophyAmountTotal(str);
		}else if (TAG_TrophyAmountRemain.equals(localName)) {
			giftDetail.setTrophyAmountRemain(str);
		}else if (TAG_TrophyAmountPerDayLimit.equals(localName)) {
			giftDetail.setTrophyAmountPerDayLimit(str);
		}else if (TAG_TrophyExchangeStartTime.equals(localName)) {
			giftDetail.setTrophyExchangeStartTime(str);
		}else if (TAG_TrophyExchangeEndTime.equals(localName)) {
			giftDetail.setTrophyExchangeEndTime(str);
		}else if (TAG_TrophyExchangeTime.equals(localName)) {
			giftDetail.setTrophyExchangeTime(str);
		}else if (TAG_TrophyUseStartTime.equals(localName)) {
			giftDetail.setTrophyUseStartTime(str);
		}else if (TAG_TrophyUseEndTime.equals(localName)) {
			giftDetail.setTrophyUseEndTime(str);
		}else if (TAG_TrophyExchangeNum.equals(localName)) {
			giftDetail.setTrophyExchangeNum(str);
		}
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
		// Clearing here keeps text from an earlier element out of the next element's value.
		sb.setLength(0);
		// 如果是结果节点新建bean
		if (TAG_BonusTrophyDetail.equals(localName)) {
			giftDetail = new com.garviDor.suzhou001.bean.PointsGiftDetail();
		}
	}

	/**
	 * Null if no BonusTrophyDetail element was seen.
	 */
	public com.garviDor.suzhou001.bean.PointsGiftDetail getGiftDetail() {
		return giftDetail;
	}

	

}
