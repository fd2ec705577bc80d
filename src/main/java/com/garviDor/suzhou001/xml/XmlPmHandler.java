/*
 * Collects per-point readings into Weather objects through SAX callbacks. Each POINT element
 * starts a new Weather, and the text of HOUR, DAY, POINTNAME and TIMESTAMP goes into the current
 * one. CITYNAME text is kept in a field, and a closing POINT stamps its Weather with that city
 * before adding it to the list. Results are read through getWeatherList after parsing.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.Weather;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlPmHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;
	private final String TAG_PM_POINT = "POINT";
	private final String TAG_PM_HOUR = "HOUR";
	private final String TAG_PM_DAY = "DAY";
	private final String TAG_PM_TIMESTAMP = "TIMESTAMP";
	private final String TAG_PM_POINTNAME = "POINTNAME";
	private final String TAG_PM_CITYNAME = "CITYNAME";
	private Weather weather = null;
	private List<Weather> weatherList = null;
	/**
	 * Holds the last CITYNAME value across points, so a point gets whichever city closed before
	 * the point's own closing tag; a CITYNAME after a point does not reach it.
	 */
	private String city;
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
		weatherList = new ArrayList<Weather>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);

		if (TAG_PM_POINT.equals(localName)) {
			weather = new Weather();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		// Adding happens before the field checks; POINT matches none of them, so this order does
		// not change its handling.
		if (TAG_PM_POINT.equals(localName)) {
			weather.setCityName(city);
			weatherList.add(weather);
		}

		String value = sb.toString();

		if (value != null) {
			if (TAG_PM_HOUR.equals(localName)) {
				weather.setPm_hour(value);
			} else if (TAG_PM_DAY.equals(localName)) {
				weather.setPm_day(value);
			} else if (TAG_PM_POINTNAME.equals(localName)) {
				weather.setPm_point(value);
			} else if (TAG_PM_TIMESTAMP.equals(localName)) {
				weather.setTimeStamp(value);
			} else if (TAG_PM_CITYNAME.equals(localName)) {
				// Stored rather than set directly, so the city can apply to every later point.
				city = value;
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		long end = System.currentTimeMillis();
		Logger.d(TAG, "Parse Weather's Xml Cost: " + (end - start_time) + " !!");
	}

	/**
	 * Returns the Weather of the most recently started POINT, or null if none was seen.
	 */
	public Weather getWeather() {
		return weather;
	}

	/**
	 * Returns the points in document order, or null if no document was started.
	 */
	public List<Weather> getWeatherList() {
		return weatherList;
	}
}
