/*
 * Builds a list of SrMessage objects from a SAX event stream of message XML. startDocument creates
 * the empty list, each message start tag creates a fresh SrMessage, and the character buffer
 * collects the text between tags. endElement copies that text into the current message according
 * to the tag name, converting numbers, coordinates and sizes on the way. The message is appended
 * to the list when its own closing tag arrives, so field tags are expected inside a message
 * element. getMessageList is read once the parser has finished the document.
 */
package com.garviDor.suzhou001.nsb.xml;

import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.nsb.bean.SrMessage;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlMessageHandler extends DefaultHandler {
    private final String TAG = getClass().getSimpleName();
    /**
     * Set in startDocument and read in endDocument to log how long the parse took.
     */
    private long start_time;

    /**
     * Null until startDocument runs, so getMessageList returns null if no document was parsed.
     */
    private List<SrMessage> messageList;
    /**
     * The message being filled; it is replaced at each message start tag and added to the list at
     * its end tag.
     */
    private SrMessage message;
    /**
     * Tag names are compared with equals against localName, so matching is case-sensitive.
     */
    private final String TAG_Message = "message";
    private final String TAG_MID = "messageID";
    private final String TAG_Position = "position";
    private final String TAG_userID = "userID";
    private final String TAG_userKind = "userKind";
    private final String TAG_userName = "userName";
    private final String TAG_userIcon = "userIcon";
    private final String TAG_time = "time";
    private final String TAG_iconSize = "iconSize";
    private final String TAG_likeCount = "likeCount";
    private final String TAG_likedId = "likeID";
    private final String TAG_replyCount = "replyCount";
    private final String TAG_location = "location";
    private final String TAG_smallPictures = "smallPictures";
    private final String TAG_smallPictureSize = "smallPictureSize";
    private final String TAG_largePictures = "largePictures";
    private final String TAG_largePictureSize = "largePictureSize";
    private final String TAG_Body = "body";
    private final String TAG_Abstract = "abstract";
    private final String TAG_Icon = "icon";
    private final String TAG_Lat = "lat";
    private final String TAG_Lon = "lon";

    private final String TAG_LikedUserID = "likedUserID";
    private final String TAG_LikedUserKind = "likedUserKind";
    private final String TAG_LikedUserName = "likedUserName";
    private final String TAG_LikedUserIcon = "likedUserIcon";
    private final String TAG_noticeID = "noticeID";

    /**
     * Text of the current element; characters may deliver one element's text in several chunks, so
     * chunks are appended and the buffer is cleared only at each start tag.
     */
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
        messageList = new ArrayList<SrMessage>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Clearing here means that at an end tag the buffer holds only the text seen since the
        // most recent start tag.
        sb.setLength(0);
        if (TAG_Message.equals(localName)) {
            message = new SrMessage();
        }


    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Any failure while converting a field, such as a non-numeric count, is caught below, so
        // parsing continues and the message is still added with that field left unset.
        try {
            String value = sb.toString();
            if (value != null) {
                if (TAG_MID.equals(localName)) {
                    message.setId(value);
                } else if (TAG_userID.equals(localName)) {
                    message.setUserID(value);
                } else if (TAG_userKind.equals(localName)) {
                    message.setUserKind(Integer.parseInt(value));
                } else if (TAG_Position.equals(localName)) {
                    // Any value other than "left" in any letter case, including an empty one, maps
                    // to 1.
                    if (value.equalsIgnoreCase("left")) {
                        message.setPosition(0);
                    } else {
                        message.setPosition(1);
                    }
                } else if (TAG_userName.equals(localName)) {
                    message.setUserName(value);
                } else if (TAG_userIcon.equals(localName)) {
                    message.setUserIcon(value);
                } else if (TAG_Body.equals(localName)) {
                    message.setContent(value);
                } else if (TAG_Abstract.equals(localName)) {
                    message.setDigest(value);
                } else if (TAG_time.equals(localName)) {
                    message.setTime(value);
                } else if (TAG_Icon.equals(localName)) {
                    // The literal text "null" in any letter case, like empty text, is treated as
                    // no icon, so the icon keeps its earlier value.
                    if (!value.equalsIgnoreCase("null") && StringKit.isNotEmpty(value)) {
                        message.setIcon(value);
                    }
                } else if (TAG_iconSize.equals(localName)) {
                    if (StringKit.isNotEmpty(value)) {
                        // Sizes come as "x,y": "120,80" sets iconX 120 and iconY 80, "120" sets
                        // only iconX, and "," splits to an empty array so neither is set.
                        String[] xy = value.split(",");
                        if (xy.length != 0) {
                            message.setIconX(Integer.parseInt(xy[0]));
                        }
                        if (xy.length > 1) {
                            message.setIconY(Integer.parseInt(xy[1]));
                        }
                    }

                } else if (TAG_likeCount.equals(localName)) {
                    message.setLikeCount(Integer.parseInt(value));
                } else if (TAG_likedId.equals(localName)) {
                    message.setLikedId(value);
                } else if (TAG_replyCount.equals(localName)) {
                    message.setReplyCount(Integer.parseInt(value));
                } else if (TAG_location.equals(localName)) {
                    message.setLocation(value);
                } else if (TAG_smallPictures.equals(localName)) {
                    message.setImageSmall(value);
                } else if (TAG_largePictures.equals(localName)) {
                    message.setImageLarge(value);
                } else if (TAG_Lat.equals(localName)) {
                    if (StringKit.isNotEmpty(value)) {
                        // Coordinates arrive as whole numbers in millionths of a degree, so
                        // "31298000" becomes 31.298; a non-integer text fails here and is caught
                        // below.
                        long lat = Long.parseLong(value);
                        message.setLat((double) lat / 1E6);
                    }
                } else if (TAG_Lon.equals(localName)) {
                    if (StringKit.isNotEmpty(value)) {
                        long lon = Long.parseLong(value);
                        message.setLon((double) lon / 1E6);
                    }
                } else if (TAG_LikedUserID.equals(localName)) {
                    message.setLikedUserID(value);
                } else if (TAG_LikedUserKind.equals(localName)) {
                    message.setLikedUserKind(value);
                } else if (TAG_LikedUserName.equals(localName)) {
                    message.setLikedUserName(value);
                } else if (TAG_LikedUserIcon.equals(localName)) {
                    message.setLikedUserIcon(value);
                } else if (TAG_noticeID.equals(localName)) {
                    message.setNoticeId(value);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }

        // This check sits outside the try, so a message is added even when one of its fields
        // failed to convert.
        if (TAG_Message.equals(localName)) {
            messageList.add(message);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        long end = System.currentTimeMillis();
        Logger.d(TAG, "Parse Xml Cost: " + (end - start_time) + " !!");
    }

    public List<SrMessage> getMessageList() {
        return messageList;
    }
}
