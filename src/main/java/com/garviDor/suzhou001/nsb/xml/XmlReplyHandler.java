/*
 * Turns a reply-list XML document into a list of SrReplyMessage objects. startDocument creates the
 * list. startElement clears the shared text buffer and opens a new reply at each message tag, and
 * characters collects the text. endElement copies the buffered text into the matching field of the
 * current reply and appends the reply when its message tag closes. getReplyList is read after
 * parsing finishes, and endDocument logs how long the parse took.
 */
package com.garviDor.suzhou001.nsb.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.nsb.bean.SrReplyMessage;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlReplyHandler extends DefaultHandler {
	
private final String TAG = getClass().getSimpleName();
	
	private final String TAG_Message  = "message";
	private final String TAG_MID  = "messageID";
	private final String TAG_userID = "userID";
	private final String TAG_userName = "userName";
	private final String TAG_userIcon = "userIcon";
	private final String TAG_Body = "body";
	private final String TAG_replyID = "replyID";
	private final String TAG_replyToID = "replyToID";
	private final String TAG_time = "time";
	private final String TAG_noticeID = "noticeID";
	
	/**
	 * Reply being filled; it is replaced at each message start, so field tags are expected inside
	 * a message element.
	 */
	private SrReplyMessage reply;
	private List<SrReplyMessage> replyList;
	
	/**
	 * Holds the text since the most recent start tag; SAX may deliver one element's text in
	 * several characters calls, so it is appended here and read only in endElement.
	 */
	StringBuilder sb = new StringBuilder();
	
	private long start_time;
	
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
		
		replyList = new ArrayList<SrReplyMessage>();
	}
  	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		// Clearing here rather than in endElement means a field's text is exactly what arrived
		// between its own start and end tags.
		sb.setLength(0);
		
		if (TAG_Message.equals(localName)) {
			reply = new SrReplyMessage();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		String str = sb.toString();
		if (str != null) {
			if (TAG_MID.equals(localName)) {
				reply.setMessageId(str);
			} else if (TAG_userID.equals(localName)) {
				reply.setUserID(str);
			} else if (TAG_userName.equals(localName)) {
				reply.setUserName(str);
			} else if (TAG_userIcon.equals(localName)) {
				reply.setUserIcon(str);
			} else if (TAG_Body.equals(localName)) {
				reply.setBody(str);
			} else if (TAG_replyID.equals(localName)) {
				reply.setReplyId(str);
			} else if (TAG_replyToID.equals(localName)) {
				reply.setReplyToId(str);
			} else if (TAG_time.equals(localName)) {
				reply.setTime(str);
			} else if (TAG_noticeID.equals(localName)) {
				reply.setNoticeId(str);
			}
		}
		
		if (TAG_Message.equals(localName)) {
			replyList.add(reply);
		}
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		long end = System.currentTimeMillis();
		Logger.d(TAG, "Parse Xml Cost: " + (end - start_time) + " !!");
	}

	public List<SrReplyMessage> getReplyList() {
		return replyList;
	}
	
}
