/*
 * SAX callbacks build one LoginInfo. A Result start tag creates it, and the UserID and ErrorCode
 * end tags store their text into it. sb is cleared at every start tag and read at every end tag,
 * so each leaf element's value is exactly its own text. The time between startDocument and
 * endDocument is logged.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.LoginInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one LoginInfo from the Result element.
 */
public class XmlLoginInfoHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;

	private final String TAG_Result = "Result";
	private final String TAG_UserID = "UserID";
	private final String TAG_ErrorCode = "ErrorCode";

	private LoginInfo loginInfo = null;
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Text is appended because SAX may report one text node in several chunks.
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
		// If Result appears more than once, each start tag replaces the object, so the getter
		// returns the last one.
		if (TAG_Result.equals(localName)) {
			loginInfo = new LoginInfo();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		if (TAG_UserID.equals(localName)) {
			loginInfo.setUserId(value);
		} else if (TAG_ErrorCode.equals(localName)) {
			loginInfo.setErrorCode(value);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	/**
	 * Null until a Result start tag has been parsed.
	 */
	public LoginInfo getLoginInfo() {
		return loginInfo;
	}
}
