/*
 * Builds a list of Cinema beans from SAX callbacks. startDocument makes an empty list and records
 * the start time, and each Cinema start tag creates a new bean. characters fills a shared text
 * buffer that every start tag clears, endElement copies that text into the setter for the closing
 * tag, and the Cinema end tag appends the bean. endDocument only logs the elapsed milliseconds.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.Cinema;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 影院列表
 * 
 *
 */
public class XmlCinemaHandler extends DefaultHandler
{
	private final String TAG = getClass().getSimpleName();

	private static final String TAG_CinemaList = "CinemaList",TAG_Cinema = "Cinema"; // 父节点

	private static final String TAG_MovieNum = "MovieNum";// 具体某家影院信息中的影片总数
	private static final String TAG_ShowNum = "ShowNum";// 上映总数

	private static final String TAG_CinemaID = "CinemaID"; // 影院编号
	private static final String TAG_CinemaName = "CinemaName"; // 影院名称
	private static final String TAG_CinemaAddress = "CinemaAddress"; // 影院的地址
	private static final String TAG_CinemaLongitude = "CinemaLongitude"; // 影院的经度
	private static final String TAG_CinemaLatitude = "CinemaLatitude"; // 影院的纬度
	private static final String TAG_CinemaIconPictures = "CinemaIconPictures"; // 影院的图标
	private static final String TAG_HasFavorite = "HasFavorite"; // 该影院是否已关注
	private static final String TAG_CinemaPhone = "CinemaPhone"; // 影院的电话

	/**
	 * Set in startDocument; endDocument subtracts it from the current time to log the parse cost.
	 */
	private long start_time;

	/**
	 * Replaced at each Cinema start tag, and all field setters in endElement write to it.
	 */
	private Cinema cinema = null;
	private List<Cinema> cinemaList = null;

	/**
	 * Cleared at every start tag and appended to by characters, so a leaf end tag reads only its
	 * own text, untrimmed, even when the parser split it across several characters calls; for
	 * <CinemaName> Foo </CinemaName> the stored value is " Foo ".
	 */
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException
	{
		super.endDocument();
		long end = System.currentTimeMillis();
		Logger.d(TAG, "Parse RankList's Xml Cost: " + (end - start_time) + " !!");
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);

		String value = sb.toString();

		// At most one setter runs per end tag, and a tag repeated inside one Cinema overwrites the
		// earlier value.
		if (TAG_CinemaID.equals(localName))
		{
			cinema.setCinemaID(value);
		}
		else if (TAG_MovieNum.equals(localName))
		{
			cinema.setMovieNum(value);
		}
		else if (TAG_ShowNum.equals(localName))
		{
			cinema.setShowNum(value);
		}
		else if (TAG_CinemaName.equals(localName))
		{
			cinema.setCinemaName(value);
		}
		else if (TAG_CinemaAddress.equals(localName))
		{
			cinema.setCinemaAddress(value);
		}
		else if (TAG_CinemaLongitude.equals(localName))
		{
			cinema.setCinemaLongitude(value);
		}
		else if (TAG_CinemaLatitude.equals(localName))
		{
			cinema.setCinemaLatitude(value);
		}
		else if (TAG_CinemaIconPictures.equals(localName))
		{
			cinema.setCinemaIconPictures(value);
		}
		else if (TAG_HasFavorite.equals(localName))
		{
			cinema.setHasFavorite(value);
		}
		else if (TAG_CinemaPhone.equals(localName))
		{
			cinema.setCinemaPhone(value);
		}

		// Checked separately from the field chain; the list holds the same object the setters
		// filled.
		if (TAG_Cinema.equals(localName))
		{
			cinemaList.add(cinema);
		}
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		start_time = System.currentTimeMillis();
		// A fresh list per document, so reusing the handler does not append to a previous result.
		cinemaList = new ArrayList<Cinema>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);

		if (TAG_Cinema.equals(localName))
		{
			cinema = new Cinema();
		}
	}

	/**
	 * Returns the list itself, which is null before a parse starts.
	 */
	public List<Cinema> getCinemaList()
	{
		return cinemaList;
	}

}
