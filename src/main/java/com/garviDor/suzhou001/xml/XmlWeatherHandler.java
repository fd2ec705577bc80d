/*
 * Reads WeatherNode elements from a SAX stream into Weather beans. Each WeatherNode start tag
 * creates a bean, and each listed child tag stores its text into the matching field when it
 * closes. startDocument sets up the list and the timer that endDocument logs. After parsing, both
 * the full list and the last bean built are available.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.Weather;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlWeatherHandler extends DefaultHandler {
	private final String TAG = getClass().getSimpleName();
	private long start_time;

	private final String TAG_WeatherNode = "WeatherNode";
	private final String TAG_Date = "Date";
	private final String TAG_Time = "Time";
	private final String TAG_TimeStamp = "TimeStamp";
	private final String TAG_Temperature = "Temperature";
	private final String TAG_TemperatureLow = "TemperatureLow";
	private final String TAG_TemperatureHigh = "TemperatureHigh";
	private final String TAG_Weather = "Weather";
	private final String TAG_WeatherIcon = "WeatherIcon";
	private final String TAG_MoonPhase = "MoonPhase";
	private final String TAG_Wind = "Wind";
	private final String TAG_CITYNAME = "CityName";

	private Weather weather = null;
	private List<Weather> weatherList = null;

	/**
	 * Cleared at every start tag and appended to by characters, so at a closing leaf tag it holds
	 * that element's whole text, even if that text arrived in pieces.
	 */
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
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
		if (TAG_WeatherNode.equals(localName)) {
			weather = new Weather();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		// Every value, including temperatures and TimeStamp, is stored as the raw untrimmed
		// string; no number parsing is done here.
		String str = sb.toString();
		if (str != null) {
			// Tags are matched on localName; a child whose localName matches none of the names is
			// ignored.
			if (TAG_Date.equals(localName)) {
				weather.setDate(str);
			} else if (TAG_Time.equals(localName)) {
				weather.setTime(str);
			} else if (TAG_TimeStamp.equals(localName)) {
				weather.setTimeStamp(str);
			} else if (TAG_Temperature.equals(localName)) {
				weather.setTemperature(str);
			} else if (TAG_TemperatureLow.equals(localName)) {
				weather.setTemperatureLow(str);
			} else if (TAG_TemperatureHigh.equals(localName)) {
				weather.setTemperatureHigh(str);
			} else if (TAG_Weather.equals(localName)) {
				weather.setWeather(str);
			} else if (TAG_WeatherIcon.equals(localName)) {
				weather.setWeatherIcon(str);
			} else if (TAG_MoonPhase.equals(localName)) {
				weather.setMoonPhase(str);
			} else if (TAG_Wind.equals(localName)) {
				weather.setWind(str);
			} else if (TAG_CITYNAME.equals(localName)) {
				weather.setCityName(str);
			}
		}

		// The current object is added when its WeatherNode element closes, so each WeatherNode
		// gives exactly one entry.
		if (TAG_WeatherNode.equals(localName)) {
			weatherList.add(weather);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		long end_time = System.currentTimeMillis();
		Logger.d(TAG, "Parse Weather's Xml Cost: " + (end_time - start_time)
				+ " !!");
	}

	/**
	 * Returns the bean from the last WeatherNode opened; once that node has closed, this is the
	 * same object as the last list entry. Null if this handler has seen no WeatherNode.
	 */
	public Weather getWeather() {
		return weather;
	}

	/**
	 * A fresh list for each startDocument; null before any parse.
	 */
	public List<Weather> getWeatherList() {
		return weatherList;
	}

}
