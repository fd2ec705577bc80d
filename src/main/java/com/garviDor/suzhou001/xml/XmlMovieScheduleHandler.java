/*
 * Turns a movie schedule XML document into a list of MovieSchedule objects through SAX callbacks.
 * startDocument creates the result list. startElement clears the shared text buffer and begins a
 * new MovieSchedule at each MovieSchedule element, and characters collects element text into that
 * buffer. endElement copies the buffered text into the matching field of the current schedule,
 * then appends the schedule once its own closing tag arrives. Callers read getMovieScheduleList
 * after the parse returns.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.MovieSchedule;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlMovieScheduleHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;
	private static final String TAG_MovieScheduleList = "MovieScheduleList";
	private static final String TAG_MovieSchedule = "MovieSchedule";

	private static final String TAG_ShowTime = "ShowTime";
	private static final String TAG_Type = "Type";
	private static final String TAG_Price = "Price";
	private static final String TAG_Language = "Language";
	private static final String TAG_Hall = "Hall";
	private static final String TAG_Length = "Length";
	
	private MovieSchedule movieSchedule = null;
	private List<MovieSchedule> movieScheduleList = null;
	/**
	 * Text buffer shared by characters and endElement; because it is emptied at every element
	 * start, at endElement it holds the text since the last opening tag, e.g. "35" for
	 * <Price>35</Price>.
	 */
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may split one element's text across several calls, so chunks are appended rather
		// than assigned.
		sb.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		long end = System.currentTimeMillis();
		// Logs the elapsed milliseconds since startDocument recorded start_time.
		Logger.d(TAG, "Parse RankList's Xml Cost: " + (end - start_time) + " !!");
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		
		// Field tags rely on an open MovieSchedule element, since movieSchedule is only created in
		// startElement when that tag opens.
		if (TAG_ShowTime.equals(localName)) {
			movieSchedule.setShowTime(value);
		} else if (TAG_Type.equals(localName)) {
			movieSchedule.setType(value);
		} else if (TAG_Price.equals(localName)) {
			movieSchedule.setPrice(value);
		} else if (TAG_Language.equals(localName)) {
			movieSchedule.setLanguage(value);
		} else if (TAG_Hall.equals(localName)) {
			movieSchedule.setHall(value);
		} else if (TAG_Length.equals(localName)) {
			movieSchedule.setLength(value);
		}
		// The finished schedule is added only when its closing tag arrives; the next opening tag
		// creates a fresh object, so each list entry is a separate instance.
		if (TAG_MovieSchedule.equals(localName)) {
			movieScheduleList.add(movieSchedule);
		} 
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		// The list exists only once a document starts, so getMovieScheduleList returns null before
		// any parse.
		movieScheduleList = new ArrayList<MovieSchedule>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Resetting here keeps whitespace and text from earlier siblings out of the next element's
		// value.
		sb.setLength(0);
		
		if (TAG_MovieSchedule.equals(localName)) {
			movieSchedule = new MovieSchedule();
		} 
	}

	/**
	 * Returns the list built during the last parse, or null if no document was started.
	 */
	public List<MovieSchedule> getMovieScheduleList() {
		return movieScheduleList;
	}
}
