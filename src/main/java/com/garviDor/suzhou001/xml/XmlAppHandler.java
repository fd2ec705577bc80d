/*
 * SAX callbacks share one text buffer that each start tag empties and each character chunk
 * extends, so a field end tag reads only its own text. An App start tag creates the current App,
 * the field end tags fill it, and the App end tag adds it to a list that is made new at each
 * document start. getAppList returns that list, or null before any parse.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.App;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one App per App element.
 */
public class XmlAppHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;

	private final String TAG_App = "App";
	private final String TAG_NameC = "NameC";
	private final String TAG_NameE = "NameE";
	private final String TAG_Desc = "Desc";
	private final String TAG_Icon = "Icon";
	private final String TAG_Url = "Url";

	/**
	 * Holds the App between its start and end tags; the next App start tag replaces it rather than
	 * resetting it, so objects already in the list stay intact.
	 */
	private App app = null;
	private List<App> appList = null;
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
		appList = new ArrayList<App>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
		if (TAG_App.equals(localName)) {
			app = new App();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		if (TAG_NameC.equals(localName)) {
			app.setNamec(value);
		} else if (TAG_NameE.equals(localName)) {
			app.setNamee(value);
		} else if (TAG_Desc.equals(localName)) {
			app.setDesc(value);
		} else if (TAG_Icon.equals(localName)) {
			app.setIcon(value);
		} else if (TAG_Url.equals(localName)) {
			app.setUrl(value);
		} else if (TAG_App.equals(localName)) {
			// The App is added only at its own end tag, after its fields are set, so the list
			// keeps document order.
			appList.add(app);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger.d(TAG, "Parse Apps Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	public List<App> getAppList() {
		return appList;
	}
}
