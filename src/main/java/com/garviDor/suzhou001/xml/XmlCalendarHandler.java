/*
 * SAX callbacks fill one MyCalendar. A Calendar start tag creates it, and the end tags of
 * LunarMonth, LunarDay and Picture store their text into it. Text is gathered in sb, which each
 * start tag empties, so at an end tag sb holds the characters read since the latest start tag.
 * startDocument and endDocument bracket the parse to log how long it took, and getMyCalendar is
 * read after the parser returns.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.MyCalendar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one MyCalendar (lunar date and picture of the day) from the Calendar element.
 */
public class XmlCalendarHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;

	private final String TAG_Calendar = "Calendar";
	private final String TAG_LunarMonth = "LunarMonth";
	private final String TAG_LunarDay = "LunarDay";
	private final String TAG_Picture = "Picture";

	private MyCalendar calendar = null;
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// SAX may split one text node over several calls, so chunks are appended rather than
		// assigned.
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
		// Emptying here means a leaf element's end tag sees exactly its own text, and not the
		// whitespace left from the element before it.
		sb.setLength(0);
		if (TAG_Calendar.equals(localName)) {
			calendar = new MyCalendar();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		if (TAG_LunarMonth.equals(localName)) {
			calendar.setLunarMonth(value);
		} else if (TAG_LunarDay.equals(localName)) {
			calendar.setLunarDay(value);
		} else if (TAG_Picture.equals(localName)) {
			calendar.setPicture(value);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// This is the elapsed wall time in milliseconds: a start at 1000 and an end at 1250 logs a
		// cost of 250.
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	/**
	 * Null until a Calendar start tag has been parsed.
	 */
	public MyCalendar getMyCalendar() {
		return calendar;
	}
}
