/*
 * SAX callbacks share one text buffer: each start tag clears it, characters append to it, and each
 * end tag reads it, so a leaf element's value is exactly the text between its own tags. A result
 * start tag creates the SrLoginInfo, and the userID and errorCode end tags that follow fill it in.
 * At document end the time since document start is logged.
 */
package com.garviDor.suzhou001.nsb.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.nsb.bean.SrLoginInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one SrLoginInfo from the result element.
 */
public class XmlLoginInfoHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;

	private final String TAG_result = "result";
	private final String TAG_userID = "userID";
	private final String TAG_errorCode = "errorCode";

	private SrLoginInfo loginInfo = null;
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
		// Clearing on every start tag, not only on field tags, keeps a field from picking up
		// whitespace or text left over from the element before it.
		sb.setLength(0);
		if (TAG_result.equals(localName)) {
			// A second result element would replace this object, so the getter returns the last
			// one parsed.
			loginInfo = new SrLoginInfo();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		if (TAG_userID.equals(localName)) {
			loginInfo.setUserId(value);
		} else if (TAG_errorCode.equals(localName)) {
			loginInfo.setErrorCode(value);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	/**
	 * Null until a result start tag has been parsed.
	 */
	public SrLoginInfo getLoginInfo() {
		return loginInfo;
	}
}
