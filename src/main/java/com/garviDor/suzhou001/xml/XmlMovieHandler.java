/*
 * Collects Movie beans for a list view. startDocument creates the list and notes the start time,
 * and each Movie start tag creates a bean. endElement copies the buffered text into the setter
 * named by the closing tag, and the Movie end tag appends the bean. Values are the raw text after
 * the latest start tag, so counts such as CinemaNum and ShowNum stay strings.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.Movie;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 电影列表
 * 
 *
 */
public class XmlMovieHandler extends DefaultHandler
{

	private final String TAG = getClass().getSimpleName();

	private static final String TAG_MovieList = "MovieList",TAG_Movie = "Movie"; // 父节点

	private static final String TAG_MovieID = "MovieID"; // 电影ID
	private static final String TAG_CinemaNum = "CinemaNum"; // [有上映影院的影院总数量]或者[检索到的影院总数量]
	private static final String TAG_ShowNum = "ShowNum"; // 上映总数
	private static final String TAG_MovieName = "MovieName"; // 电影名称
	private static final String TAG_MovieCategory = "MovieCategory"; // 电影类型
	private static final String TAG_MovieDuration = "MovieDuration"; // 电影时长
	private static final String TAG_MovieReleaseTime = "MovieReleaseTime"; // 电影上映时间
	private static final String TAG_MovieHeadlinePictures = "MovieHeadlinePictures"; // 电影头条图片列表（图片组）
	private static final String TAG_MoviePosterPictures = "MoviePosterPictures"; // 电影海报图片列表（图片组）

	/**
	 * Set in startDocument; endDocument subtracts it from the current time to log the parse cost.
	 */
	private long start_time;

	/**
	 * Replaced at each Movie start tag, and all field setters in endElement write to it.
	 */
	private Movie movie = null;
	private List<Movie> movieList = null;

	/**
	 * Cleared in startElement and appended in characters, so at a leaf end tag it holds that
	 * leaf's untrimmed text.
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

		// At most one setter runs per end tag, and a tag repeated inside one Movie overwrites the
		// earlier value.
		if (TAG_MovieID.equals(localName))
		{
			movie.setMovieId(value);
		}
		else if (TAG_CinemaNum.equals(localName))
		{
			movie.setCinemaNum(value);
		}
		else if (TAG_ShowNum.equals(localName))
		{
			movie.setShowNum(value);
		}
		else if (TAG_MovieName.equals(localName))
		{
			movie.setMovieName(value);
		}
		else if (TAG_MovieCategory.equals(localName))
		{
			movie.setMovieCategory(value);
		}
		else if (TAG_MovieDuration.equals(localName))
		{
			movie.setMovieDuration(value);
		}
		else if (TAG_MovieReleaseTime.equals(localName))
		{
			movie.setMovieReleaseTime(value);
		}
		else if (TAG_MovieHeadlinePictures.equals(localName))
		{
			movie.setMovieHeadlinePictures(value);
		}
		else if (TAG_MoviePosterPictures.equals(localName))
		{
			movie.setMoviePosterPictures(value);
		}

		// Checked after the chain; the Movie end tag matches no field tag, so it only appends the
		// bean.
		if (TAG_Movie.equals(localName))
		{
			movieList.add(movie);
		}
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		start_time = System.currentTimeMillis();
		// A new list per parse, so results from different documents stay separate.
		movieList = new ArrayList<Movie>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);

		if (TAG_Movie.equals(localName))
		{
			movie = new Movie();
		}
	}

	/**
	 * Returns the list itself; it is null before startDocument.
	 */
	public List<Movie> getMovieList()
	{
		return movieList;
	}

}
