/*
 * SAX callbacks share one text buffer: each start tag empties it, character chunks are appended to
 * it, and each end tag reads it, so a leaf element's value is exactly its own text. An updateInfo
 * start tag creates the MessageUpdateInfo, and the all, editor and customer end tags store their
 * text in it as plain strings, unparsed. At document end the time since document start is logged.
 */
package com.garviDor.suzhou001.nsb.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.nsb.bean.MessageUpdateInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one MessageUpdateInfo from the updateInfo element.
 */
public class XmlMessageUpdateInfoHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;

	private final String TAG_updateInfo = "updateInfo";
	private final String TAG_all = "all";
	private final String TAG_editor = "editor";
	private final String TAG_customer = "customer";

	private MessageUpdateInfo updateInfo = null;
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
		// Clearing on every start tag, not only on field tags, keeps a field from carrying text or
		// whitespace left from a preceding element.
		sb.setLength(0);
		if (TAG_updateInfo.equals(localName)) {
			// A later updateInfo element replaces this object, so the getter returns the last one
			// parsed.
			updateInfo = new MessageUpdateInfo();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		if (TAG_all.equals(localName)) {
			updateInfo.setAll(value);
		} else if (TAG_editor.equals(localName)) {
			updateInfo.setEditor(value);
		} else if (TAG_customer.equals(localName)) {
			updateInfo.setCustomer(value);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	/**
	 * Null until a updateInfo start tag has been parsed.
	 */
	public MessageUpdateInfo getMessageUpdateInfo() {
		return updateInfo;
	}
}
