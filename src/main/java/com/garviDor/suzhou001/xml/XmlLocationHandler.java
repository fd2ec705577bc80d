/*
 * SAX callbacks build one YLLocation. The Location start tag creates it, and the City, District
 * and DetailLocation end tags store their text into it. sb is emptied at each start tag, so the
 * value read at an end tag is the text since the most recent start tag; for these leaf elements
 * that is their whole content. The parse time is logged when the document ends.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.YLLocation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one YLLocation from the Location element.
 */
public class XmlLocationHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;

	private final String TAG_Location = "Location";
	private final String TAG_City = "City";
	private final String TAG_District = "District";
	private final String TAG_DetailLocation = "DetailLocation";

	private YLLocation location = null;
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Appended rather than assigned, since SAX may hand over one text node in pieces.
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
		if (TAG_Location.equals(localName)) {
			location = new YLLocation();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		if (TAG_City.equals(localName)) {
			// Every other end tag, the Location one included, is read into value and then ignored.
			location.setCity(value);
		} else if (TAG_District.equals(localName)) {
			location.setDistrict(value);
		} else if (TAG_DetailLocation.equals(localName)) {
			location.setDetailLocation(value);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	/**
	 * Null until a Location start tag has been parsed.
	 */
	public YLLocation getLocation() {
		return location;
	}
}
