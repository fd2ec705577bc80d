/*
 * Collects every BonusTrophy element of a SAX stream into a list of PointsGift beans.
 * startDocument creates a new empty list, and each BonusTrophy start tag creates a fresh bean.
 * Field tags fill that bean from the shared text buffer as they close, and the BonusTrophy end tag
 * appends the bean to the list. getGiftList is read once parsing ends.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.PointsGift;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlPointsGiftHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();

	private long start_time;

	private final static String TAG_BonusTrophyList = "BonusTrophyList";
	private final static String TAG_BonusTrophy = "BonusTrophy";
	private final static String TAG_TrophyId = "TrophyId";
	private final static String TAG_TrophyName = "TrophyName";
	private final static String TAG_TrophyPicIcon = "TrophyPicIcon";
	private final static String TAG_TrophyPicSmall = "TrophyPicSmall";
	private final static String TAG_TrophyCoin = "TrophyCoin";
	private final static String TAG_TrophyExchangeId = "TrophyExchangeId";
	private final static String TAG_TrophyAmountRemain = "TrophyAmountRemain";
	private final static String TAG_TrophyExchangeNum = "TrophyExchangeNum";
	

	private com.garviDor.suzhou001.bean.PointsGift gift = null;
	/**
	 * Replaced by a new list at each startDocument, so a reused handler returns only the last
	 * document's gifts; null before any parse.
	 */
	private List<com.garviDor.suzhou001.bean.PointsGift> giftList = null;

	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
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

		// Holds the text gathered since the most recent start tag; for a leaf such as TrophyCoin
		// this is the element's full content, stored untrimmed.
		String str = sb.toString();

		// 填充bean类对象属性
		if (TAG_TrophyId.equals(localName)) {
			gift.setTrophyId(str);
		} else if (TAG_TrophyName.equals(localName)) {
			gift.setTrophyName(str);
		} else if (TAG_TrophyPicIcon.equals(localName)) {
			gift.setTrophyPicIcon(str);
		} else if (TAG_TrophyPicSmall.equals(localName)) {
			gift.setTrophyPicSmall(str);
		} else if (TAG_TrophyCoin.equals(localName)) {
			gift.setTrophyCoin(str);
		} else if (TAG_TrophyExchangeId.equals(localName)) {
			gift.setTrophyExchangeId(str);
		} else if (TAG_TrophyAmountRemain.equals(localName)) {
			gift.setTrophyAmountRemain(str);
		} else if (TAG_TrophyExchangeNum.equals(localName)) {
			gift.setTrophyExchangeNum(str);
		}
		
		// Checked apart from the field chain, so the finished bean is added once per BonusTrophy
		// close. Two BonusTrophy elements give two entries in document order.
		if (TAG_BonusTrophy.equals(localName)) {
			giftList.add(gift);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		giftList = new ArrayList<com.garviDor.suzhou001.bean.PointsGift>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Emptied on every start tag so each field only sees its own text.
		sb.setLength(0);
		// 如果是结果节点新建bean
		if (TAG_BonusTrophy.equals(localName)) {
			gift = new com.garviDor.suzhou001.bean.PointsGift();
		}
		
	}

	public List<com.garviDor.suzhou001.bean.PointsGift> getGiftList() {
		return giftList;
	}

	

}
