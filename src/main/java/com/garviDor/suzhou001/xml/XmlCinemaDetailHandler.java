/*
 * Builds one Cinema from a SAX parse. A CinemaInfo start tag creates the object, and each
 * recognised field element's text goes to its setter when that element closes. Text is buffered
 * per element and cleared at every start tag. If several CinemaInfo elements occur, the object
 * from the last one is kept; getCinemaDetail returns null when none was seen.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.Cinema;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlCinemaDetailHandler extends DefaultHandler {

	
	private long start_time;
	private final String TAG = getClass().getSimpleName();

	
	private static final String TAG_CinemaInfo="CinemaInfo";
	private static final String TAG_CinemaID="CinemaID";
	private static final String TAG_CinemaName="CinemaName";
	private static final String TAG_CinemaAddress="CinemaAddress";
	private static final String TAG_CinemaIntroduction="CinemaIntroduction";
	private static final String TAG_CinemaPhone="CinemaPhone";
	private static final String TAG_CinemaCoupon="CinemaCoupon";
	private static final String TAG_CinemaLongitude="CinemaLongitude";
	private static final String TAG_CinemaLatitude="CinemaLatitude";
	private static final String TAG_CinemaTraffic="CinemaTraffic";
	private static final String TAG_CinemaDistrictName="CinemaDistrictName";
	private static final String TAG_CinemaIconPictures="CinemaIconPictures";
	private static final String TAG_CinemaSmallPictures="CinemaSmallPictures";
	private static final String TAG_CinemaLargePictures="CinemaLargePictures";
	
	private Cinema cinema;
	
	
	/**
	 * Holds the text since the latest start tag. Characters may arrive split across calls, so the
	 * chunks are appended.
	 */
	StringBuilder sb   = new StringBuilder();
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		long end = System.currentTimeMillis();
		Logger.d(TAG, "Parse RankList's Xml Cost: " + (end - start_time) + " !!");	
	}
	
   
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		// Stored as read, untrimmed; an empty element gives an empty string, not null.
		String value=sb.toString();
		
		// Field tags must come after a CinemaInfo start tag, because cinema is created only there.
		// Unlisted tags, including CinemaInfo's own end tag, leave the object unchanged.
		if(TAG_CinemaID.equals(localName)){
			cinema.setCinemaID(value);
		}else if(TAG_CinemaName.equals(localName)){
			cinema.setCinemaName(value);
		}else if(TAG_CinemaAddress.equals(localName)){
			cinema.setCinemaAddress(value);
		}else if(TAG_CinemaIntroduction.equals(localName)){
			cinema.setCinemaIntroduction(value);
		}else if(TAG_CinemaPhone.equals(localName)){
			cinema.setCinemaPhone(value);
		}else if(TAG_CinemaCoupon.equals(localName)){
			cinema.setCinemaCoupon(value);
		}else if(TAG_CinemaLongitude.equals(localName)){
			cinema.setCinemaLongitude(value);
		}else if(TAG_CinemaLatitude.equals(localName)){
			cinema.setCinemaLatitude(value);
		}else if(TAG_CinemaTraffic.equals(localName)){
			cinema.setCinemaTraffic(value);
		}else if(TAG_CinemaDistrictName.equals(localName)){
			cinema.setCinemaDistrictName(value);
		}else if(TAG_CinemaIconPictures.equals(localName)){
			cinema.setCinemaIconPictures(value);
		}else if(TAG_CinemaSmallPictures.equals(localName)){
			cinema.setCinemaSmallPictures(value);
		}else if(TAG_CinemaLargePictures.equals(localName)){
			cinema.setCinemaLargePictures(value);
		}
		
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Marks the start of the parse; endDocument logs the elapsed time.
		start_time = System.currentTimeMillis();
	}
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Clearing here means a container tag's text never carries over into its children's
		// values.
		sb.setLength(0);
		
		if(TAG_CinemaInfo.equals(localName)){
			cinema=new Cinema();
		}
		
	}
	
	public Cinema getCinemaDetail(){
		
		return cinema;
		
	}

}
