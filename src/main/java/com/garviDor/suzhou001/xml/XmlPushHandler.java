/*
 * Parses PushMessage elements into PushMessage beans. Each ID is taken as plain text, and each
 * Message body is read as a JSON string that supplies an optional path and the aps.alert text. A
 * bean is added to the list when its PushMessage element closes, and getMessageList is read after
 * parsing.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.PushMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlPushHandler extends DefaultHandler{
	private final String TAG = getClass().getSimpleName();
	private PushMessage message;
	private List<PushMessage> messageList;
	private long start_time;
	private final String TAG_PushMessage = "PushMessage";
	private final String TAG_ID = "ID";
	private final String TAG_MESSAGE = "Message";
	private final String TAG_Articleid = "articleid";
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
		messageList = new ArrayList<PushMessage>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
		
		if (TAG_PushMessage.equals(localName)) {
			message = new PushMessage();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String str = sb.toString();
		if (str != null) {
			if (TAG_ID.equals(localName))
			{
				message.setId(str);
			}
			else if (TAG_MESSAGE.equals(localName)) 
			{
				// A body that is not valid JSON, or that lacks aps or alert, is only logged. The
				// bean is still added when PushMessage closes, without an alert but with any path
				// already read. {"path":"p","aps":{"alert":"Hi"}} sets path p and alert Hi.
				try {
					JSONObject json = new JSONObject(str);
					if (json.has("path")) {
						String path = json.getString("path");
						message.setPath(path);
					}
					String title = json.getJSONObject("aps").getString("alert");
					message.setAlert(title);
				} catch (Exception e) {
					Logger.e(TAG, e.getMessage());
				}
			}
			
		}
		if(TAG_PushMessage.equals(localName)){
			messageList.add(message);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		long end_time = System.currentTimeMillis();
		Logger.d(TAG, "Parse Weather's Xml Cost: " + (end_time - start_time) + " !!");
	}

	/**
	 * Declared after the methods but still initialised at construction, before any callback uses
	 * it.
	 */
	StringBuilder sb = new StringBuilder(); 
	
	
	public List<PushMessage> getMessageList(){
		return messageList;
	}
	
}
