/*
 * SAX callbacks keep the text of the ErrorCode element as code; no other element is read. sb is
 * emptied at every start tag and only an ErrorCode end tag copies it, so with several ErrorCode
 * elements the last one wins.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the result code of an action from the ErrorCode element.
 */
public class XmlResultHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;

	private final String TAG_ErrorCode = "ErrorCode";

	private String code = null;
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Text is appended since SAX may deliver one text node in several pieces.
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
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (TAG_ErrorCode.equals(localName)) {
			// The text is read at the end tag rather than in characters, so it is taken once it is
			// complete.
			code = sb.toString();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	/**
	 * Null when the document had no ErrorCode element.
	 */
	public String getCode() {
		return code;
	}
}
