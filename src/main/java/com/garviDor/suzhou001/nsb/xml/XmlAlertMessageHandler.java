/*
 * SAX callbacks share one reused text buffer: each start tag empties it, each chunk of characters
 * extends it, and each alertMessage end tag copies its contents into a list, so alerts come out in
 * document order.
 */
package com.garviDor.suzhou001.nsb.xml;

import com.hualong.framework.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the text of each alertMessage element.
 */
public class XmlAlertMessageHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;

	private final String TAG_AlertMessage = "alertMessage";

	private List<String> alertList = null;
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// The text of one element can arrive in several chunks, so chunks are appended rather than
		// assigned.
		sb.append(ch, start, length);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		// A fresh list per document keeps alerts from an earlier parse out of this one, and
		// getAlertList returns null until a parse has started.
		alertList = new ArrayList<String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (TAG_AlertMessage.equals(localName)) {
			alertList.add(sb.toString());
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	public List<String> getAlertList() {
		return alertList;
	}
}
