/*
 * SAX callbacks build one PointsServiceCenter.CheckResult. The LoginCheck start tag creates it,
 * and the end tags of CheckStatus and ErrorInfo copy their text into it. Text is collected in sb
 * between a start tag and the next end tag, and the parse duration is logged when the document
 * ends. The caller reads getCheckResult after the parser returns.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.data.PointsServiceCenter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one CheckResult from the LoginCheck element.
 */
public class XmlLoginCheckHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;

	private final String TAG_LoginCheck = "LoginCheck";
	private final String TAG_CheckStatus = "CheckStatus";
	private final String TAG_ErrorInfo = "ErrorInfo";

	private PointsServiceCenter.CheckResult checkResult = null;
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Text is accumulated because SAX may split one element's text across several callbacks.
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
		if (TAG_LoginCheck.equals(localName)) {
			checkResult = new PointsServiceCenter.CheckResult();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		// Text is stored as the parser gave it, without trimming, so any whitespace inside
		// CheckStatus stays in the value.
		if (TAG_CheckStatus.equals(localName)) {
			checkResult.setCheckStatus(value);
		} else if (TAG_ErrorInfo.equals(localName)) {
			checkResult.setErrorInfo(value);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	/**
	 * Null until a LoginCheck start tag has been parsed.
	 */
	public PointsServiceCenter.CheckResult getCheckResult() {
		return checkResult;
	}
}
