/*
 * Collects advertisement settings and a list of ads from SAX events into an AdInfo. Text is
 * buffered between tags. At each end tag, the buffered text goes to whichever AdInfo setting or
 * current Advertisement field matches the tag, and a closing Ad tag appends that ad to the list.
 * endDocument attaches the list to the AdInfo, so getAdInfo returns the finished result only after
 * parsing ends, and null before any document starts.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.ad.AdInfo;
import com.garviDor.suzhou001.ad.Advertisement;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlADHandler extends DefaultHandler {

	private long start_time;
	private final String TAG = getClass().getSimpleName();

	private final String TAG_RefreshInterval = "RefreshInterval";// 广告刷新间隔时间
	private final String TAG_RefreshType = "RefreshType";//广告刷新方式
	private final String TAG_DisplayInterval = "DisplayInterval";// 广告播放间隔时间
	private final String TAG_DisplayType = "DisplayType";//广告播放方式

	private final String TAG_Ad = "Ad";

	private final String TAG_AdID = "AdID";

	private final String TAG_SmallPicture = "Banner";// 广告图片1

	private final String TAG_LargePicture = "Detail";// 广告图片2

	private final String TAG_DetailType = "DetailType";
	
	private final String TAG_TYPE = "JumpType";

	private Advertisement ad;

	private List<Advertisement> adList;
	
	private AdInfo adInfo = null;

	/**
	 * Reset at every start tag, so at an end tag it holds only the text since the latest start
	 * tag. For leaf elements, that is their full content.
	 */
	private StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		String value = new String(ch, start, length);
		// SAX may deliver one element's text in several chunks, so chunks are appended rather than
		// assigned.
		sb.append(value);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		long end = System.currentTimeMillis();
		Logger.d(TAG, "------------------Parse AD COST: " + (end - start_time) + " ------------------");
		adInfo.setAdList(adList);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		super.endElement(uri, localName, qName);

		// Tags are matched on localName, which SAX fills only when namespace processing is on.
		if (TAG_Ad.equals(localName)) {
			// The ad's fields were set as its children closed; the ad joins the list once its own
			// tag closes.
			adList.add(ad);
		}

		String value = sb.toString();

		if (value != null) {
			if (TAG_RefreshInterval.equals(localName)) {
				adInfo.setRefreshInterval(value);
			} else if (TAG_DisplayInterval.equals(localName)) {
				adInfo.setDisplayInterval(value);
			} else if (TAG_RefreshType.equals(localName)) {
				adInfo.setRefreshType(value);
			} else if (TAG_DisplayType.equals(localName)) {
				adInfo.setDisplayType(value);
			} else if (TAG_AdID.equals(localName)) {
				// Ad fields need an enclosing Ad element, because ad is created only in
				// startElement.
				ad.setId(value);
			} else if (TAG_SmallPicture.equals(localName)) {
				ad.setSmallPicture(value);
			} else if (TAG_LargePicture.equals(localName)) {
				ad.setLargePicture(value);
			} else if (TAG_TYPE.equals(localName)) {
				ad.setType(value);
			} else if (TAG_DetailType.equals(localName)) {
				ad.setDetailType(value);
			}
		}

	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		adInfo = new AdInfo();
		adList = new ArrayList<Advertisement>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
		if (TAG_Ad.equals(localName)) {
			ad = new Advertisement();
		}
	}

	public AdInfo getAdInfo() {
		return adInfo;
	}

}
