/*
 * Static wrappers for cinema and movie endpoints. Each puts ids or dates into a request string,
 * encodes it with YLPrivateEncode and parses the result with the matching XmlParse method. Some
 * methods return null on empty input without sending any request.
 */
package com.garviDor.suzhou001.data;

import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.bean.Cinema;
import com.garviDor.suzhou001.bean.Movie;
import com.garviDor.suzhou001.bean.MovieSchedule;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParse;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

public class MovieServiceCenter {
	public static final String TAG = MovieServiceCenter.class.getSimpleName();

	/**
	 * 获得所有的电影信息
	 * 
	 * @param date
	 * @return
	 * @throws XmlParseException
	 */
	public static List<Movie> getAllMovieByDate(String date) throws XmlParseException {

		// An empty or null date returns null without sending any request.
		if (StringKit.isEmpty(date)) {
			return null;
		}

		String url = YLPrivateEncode.encode("szGetAllShowingMovieList?date=" + date);
		return XmlParse.getMoviesByDate(url);
	}

	/**
	 * 获得影院里的所有电影信息
	 * 
	 * @param cinemaid
	 *            影院id
	 * @param date
	 *            日期
	 * @return
	 * @throws XmlParseException
	 */
	public static List<Movie> getAllMovieByCinema(String cinemaid, String date)
			throws XmlParseException {

		// Only the date is checked; cinemaid is added as given, even when empty.
		if (StringKit.isEmpty(date)) {
			return null;
		}

		String url = YLPrivateEncode.encode("szGetMovieListInfoByCinemaDate?date=" + date + "&id="
				+ cinemaid);
		// All three movie-list calls share this parser, so they all return the same Movie
		// structure.
		return XmlParse.getMoviesByDate(url);
	}

	/**
	 * 获取头条电影
	 * 
	 * @param date
	 * @return
	 * @throws XmlParseException
	 */
	public static List<Movie> getHeadMovieByDate(String date) throws XmlParseException {

		if (StringKit.isEmpty(date)) {
			return null;
		}

		String url = YLPrivateEncode.encode("szFeaturedHeadLineMovies?date=" + date);
		return XmlParse.getMoviesByDate(url);
	}

	/**
	 * 获取电影详情
	 * 
	 * @param movieId
	 * @return
	 * @throws XmlParseException
	 */
	public static Movie getMovieDetail(String movieId) throws XmlParseException {

		// An empty id gives null instead of a request.
		if (StringKit.isEmpty(movieId)) {
			return null;
		}

		String url = YLPrivateEncode.encode("szGetMovieDetailInfo?id=" + movieId);
		return XmlParse.getMoviesDetail(url);
	}

	/**
	 * 获取所有影院列表
	 * 
	 * @return
	 * @throws XmlParseException
	 */
	public static List<Cinema> getAllCinemaList() throws XmlParseException {

		// The endpoint is sent with a trailing "?" and no parameters.
		String url = YLPrivateEncode.encode("szGetAllCinemaList?");
		return XmlParse.getAllCinema(url);
	}

	/**
	 * 获取影院详情
	 * 
	 * @param cinemaid
	 * @return
	 * @throws XmlParseException
	 */
	public static Cinema getCinemaDetail(String cinemaid) throws XmlParseException {
		// No input check here, so a null id goes into the query as the text "null".
		String url = YLPrivateEncode.encode("szGetCinemaDetailInfo?id=" + cinemaid);
		return XmlParse.getCinemaDetail(url);
	}

	/**
	 * 获取电影影院场次时间
	 * 
	 * @param cinemaId
	 * @param movieId
	 * @param date
	 * @return
	 * @throws XmlParseException
	 */
	public static List<MovieSchedule> getMovieScheduleByDate(String cinemaId, String movieId,
			String date) throws XmlParseException {
		// String.format writes a null argument as "null", so the request is still sent.
		String url = YLPrivateEncode.encode(String
				.format("szGetMovieScheduleInfoByCinemaMovieDate?cinemaId=%s&movieId=%s&date=%s",
						cinemaId, movieId, date));
		return XmlParse.getMovieSchedule(url);
	}

	/**
	 * 获取电影影院场次时间
	 * 
	 * @param cinemaId
	 * @param movieId
	 * @return
	 * @throws XmlParseException
	 */
	public static List<MovieSchedule> getMovieSchedule(String cinemaId, String movieId)
			throws XmlParseException {
		// Same as the dated version but without a date parameter, using the same schedule parser.
		String url = YLPrivateEncode.encode(String.format(
				"szGetMovieScheduleInfoByCinemaMovie?cinemaId=%s&movieId=%s", cinemaId, movieId));
		return XmlParse.getMovieSchedule(url);
	}
}
