/*
 * Builds one SrUser from a userInfo XML document. startElement clears the text buffer and creates
 * the user at the userInfo tag, and characters accumulates text. endElement stores the buffered
 * text in the field named by the closing tag, converting gender and the three counts to integers.
 * getUser returns the result after parsing, or null if no userInfo element appeared.
 */
package com.garviDor.suzhou001.nsb.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.nsb.bean.SrUser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlUserInfoHandler extends DefaultHandler {

	private final String TAG_UserInfo = "userInfo";
	private final String TAG_UserID = "userID";
	private final String TAG_UserIcon = "userIcon";
	private final String TAG_NickName = "userName";
	private final String TAG_Description = "description";
	private final String TAG_Gender = "gender";
	private final String TAG_LikeCount = "likeCount";
	private final String TAG_PostCount = "postCount";
	private final String TAG_ReplyCount = "replyCount";
	
	private SrUser user = null;
	
	StringBuilder sb = new StringBuilder();
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		
		sb.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		String str = sb.toString();
		
		// Any exception is logged and swallowed, so a non-numeric value such as "12a" in likeCount
		// leaves that field unset while parsing continues with the next element.
		try {
			if (TAG_UserID.equals(localName)) {
				user.setId(str);
			} else if (TAG_NickName.equals(localName)) {
				user.setNickName(str);
			} else if (TAG_UserIcon.equals(localName)) {
				user.setIcon(str);
			}  else if (TAG_Description.equals(localName)) {
				user.setDescription(str);
			} else if (TAG_Gender.equals(localName)) {
				user.setGender(Integer.valueOf(str));
			} else if (TAG_LikeCount.equals(localName)) {
				user.setLikeCount(Integer.parseInt(str));
			} else if (TAG_PostCount.equals(localName)) {
				user.setPostCount(Integer.parseInt(str));
			} else if (TAG_ReplyCount.equals(localName)) {
				user.setReplyCount(Integer.parseInt(str));
			}
		} catch (Exception e) {
			Logger.e("", "", e);
		}
		 
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		sb.setLength(0);
		
		// A second userInfo element would replace the user built so far, so only the last one is
		// returned.
		if (TAG_UserInfo.equals(localName)) {
			user = new SrUser();
		}
	}
	
	public SrUser getUser() {
		return user;
	}
}
