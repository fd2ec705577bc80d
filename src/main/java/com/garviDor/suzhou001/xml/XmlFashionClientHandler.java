/*
 * SAX callbacks build a list of ClientItem objects. Each Client start tag creates one, its ID and
 * Name end tags fill it, and the Client end tag appends it. The list is created anew in
 * startDocument, so getClientList returns null before a parse and holds only that parse's items
 * after it. Element names are matched on localName, the name SAX passes without a prefix.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.ClientItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one ClientItem (a fashion category) per Client element.
 */
public class XmlFashionClientHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();
	private long start_time;

	private static final String TAG_Client = "Client";
	private static final String TAG_ID = "ID";
	private static final String TAG_Name = "Name";

	private ClientItem client = null;
	private List<ClientItem> clientList = null;
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Chunks are appended because SAX may deliver one element's text across several calls; sb
		// is emptied at each start tag.
		sb.append(ch, start, length);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		clientList = new ArrayList<ClientItem>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
		if (TAG_Client.equals(localName)) {
			client = new ClientItem();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		if (TAG_ID.equals(localName)) {
			client.setId(value);
		} else if (TAG_Name.equals(localName)) {
			client.setName(value);
		} else if (TAG_Client.equals(localName)) {
			// Items are appended in document order. A Client without ID or Name is still added,
			// with those setters never called.
			clientList.add(client);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger.d(TAG, "Parse Fashion Clients Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	public List<ClientItem> getClientList() {
		return clientList;
	}
}
