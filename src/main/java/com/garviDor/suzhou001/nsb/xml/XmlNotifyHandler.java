/*
 * SAX callbacks share one text buffer: each start tag empties it, character chunks are appended to
 * it, and each end tag reads it, so a leaf element's value is exactly its own text. A notify start
 * tag creates the Notify, and the three count end tags that follow store their text in it. At
 * document end the time since document start is logged.
 */
package com.garviDor.suzhou001.nsb.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.nsb.bean.Notify;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one Notify (unread counts) from the notify element.
 */
public class XmlNotifyHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;

	private final String TAG_notify = "notify";
	private final String TAG_myMessageLikedNum = "myMessageLikedNum";
	private final String TAG_myMessageReplyedNum = "myMessageReplyedNum";
	private final String TAG_myReplyReplyedNum = "myReplyReplyedNum";

	private Notify notify = null;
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
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
		if (TAG_notify.equals(localName)) {
			// A later notify element replaces this object, so the getter returns the last one
			// parsed.
			notify = new Notify();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Counts are kept as raw text, not parsed; for example
		// <myMessageLikedNum>3</myMessageLikedNum> stores "3", and an empty element stores "".
		String value = sb.toString();
		if (TAG_myMessageLikedNum.equals(localName)) {
			notify.setMyMessageLikedNum(value);
		} else if (TAG_myMessageReplyedNum.equals(localName)) {
			notify.setMyMessageReplyedNum(value);
		} else if (TAG_myReplyReplyedNum.equals(localName)) {
			notify.setMyReplyReplyedNum(value);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	/**
	 * Null until a notify start tag has been parsed.
	 */
	public Notify getNotifyNum() {
		return notify;
	}
}
