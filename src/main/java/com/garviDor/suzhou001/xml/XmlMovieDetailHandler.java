/*
 * Fills one Movie bean from a movie detail document. startElement clears the shared text buffer
 * and creates the Movie when MovieInfo opens, and characters appends text. endElement passes the
 * buffered text of each known tag to the matching Movie setter as a raw string. No list is built
 * and the MovieInfo end tag triggers nothing, so getMovieDetail returns the last Movie created.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.Movie;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlMovieDetailHandler extends DefaultHandler
{
	private final String TAG = getClass().getSimpleName();

	private static final String TAG_MovieInfo = "MovieInfo"; // 父节点

	private static final String TAG_MovieID = "MovieID"; // 电影ID
	private static final String TAG_MovieName = "MovieName"; // 电影名称
	private static final String TAG_MovieDirector = "MovieDirector"; // 电影导演
	private static final String TAG_MovieStar = "MovieStar"; // 电影主演
	private static final String TAG_MovieNation = "MovieNation"; // 电影国别
	private static final String TAG_MovieCategory = "MovieCategory"; // 电影类型
	private static final String TAG_MovieDuration = "MovieDuration"; // 电影时长
	private static final String TAG_MovieReleaseTime = "MovieReleaseTime"; // 电影上映时间
	private static final String TAG_MovieIntroduction = "MovieIntroduction"; // 电影简介
	private static final String TAG_MovieGrade = "MovieGrade"; // 电影评分
	private static final String TAG_MovieCommNum = "MovieCommNum"; // 电影评论的总数量

	/**
	 * The picture-group tags are each stored as one raw string; this handler does no splitting.
	 */
	private static final String TAG_MoviePosterPictures = "MoviePosterPictures"; // 电影海报图片列表（图片组）
	private static final String TAG_MovieIconPictures = "MovieIconPictures"; // ICON
																				// 图片列表（图片组）
	private static final String TAG_MovieSmallPictures = "MovieSmallPictures"; // 电影小图片列表（图片组）
	private static final String TAG_MovieLargePictures = "MovieLargePictures"; // 电影大图片列表（图片组）
	private static final String TAG_HasScheduleFlg = "HasScheduleFlg"; // 是否有排期

	/**
	 * Set in startDocument; endDocument logs the difference from the current time in milliseconds.
	 */
	private long start_time;

	/**
	 * Null until a MovieInfo start tag, and a second MovieInfo replaces the first. startDocument
	 * does not reset it, so a reused handler returns the previous document's Movie when the new
	 * document has no MovieInfo.
	 */
	private Movie movie = null;

	/**
	 * Cleared at each start tag and appended in characters, so a leaf end tag reads just its own
	 * text, untrimmed and unconverted. Numeric fields such as MovieGrade and MovieDuration stay
	 * strings.
	 */
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException
	{
		super.endDocument();
		long end = System.currentTimeMillis();
		Logger.d(TAG, "Parse RankList's Xml Cost: " + (end - start_time)
				+ " !!");
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		super.endElement(uri, localName, qName);

		// Tags are matched on localName, which SAX leaves empty when namespace processing is off,
		// and in that case no setter runs.
		String value = sb.toString();

		// Each end tag selects at most one setter, and a repeated tag overwrites the earlier
		// value.
		if (TAG_MovieID.equals(localName))
		{
			movie.setMovieId(value);
		}
		else if (TAG_MovieName.equals(localName))
		{
			movie.setMovieName(value);
		}
		else if (TAG_MovieDirector.equals(localName))
		{
			movie.setMovieDirector(value);
		}
		else if (TAG_MovieStar.equals(localName))
		{
			movie.setMovieStar(value);
		}
		else if (TAG_MovieNation.equals(localName))
		{
			movie.setMovieNation(value);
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
		else if (TAG_MovieIntroduction.equals(localName))
		{
			movie.setMovieIntroduction(value);
		}
		else if (TAG_MovieGrade.equals(localName))
		{
			movie.setMovieGrade(value);
		}
		else if (TAG_MovieCommNum.equals(localName))
		{
			movie.setMovieCommNum(value);
		}
		else if (TAG_MoviePosterPictures.equals(localName))
		{
			movie.setMoviePosterPictures(value);
		}
		else if (TAG_MovieIconPictures.equals(localName))
		{
			movie.setMovieIconPictures(value);
		}
		else if (TAG_MovieSmallPictures.equals(localName))
		{
			movie.setMovieSmallPictures(value);
		}
		else if (TAG_MovieLargePictures.equals(localName))
		{
			movie.setMovieLargePictures(value);
		}
		else if (TAG_HasScheduleFlg.equals(localName))
		{
			movie.setHasScheduleFlg(value);
		}
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		start_time = System.currentTimeMillis();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);

		if (TAG_MovieInfo.equals(localName))
		{
			movie = new Movie();
		}
	}

	/**
	 * Returns the Movie being filled; it is null before a MovieInfo start tag has been seen.
	 */
	public Movie getMovieDetail()
	{
		return movie;
	}

}
