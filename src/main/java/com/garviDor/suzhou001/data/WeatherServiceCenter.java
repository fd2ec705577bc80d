/*
 * Builds weather, air-quality and calendar request URLs and parses them with XmlParse. Weather
 * files are named after the fixed CITY code and go through encode_for_weather. Air-quality files
 * are named after the city the caller passes in. The calendar goes through plain encode. The
 * realtime methods return only the first parsed entry, or null if nothing is parsed.
 * getWeatherIconUrl only builds a relative path and fetches nothing.
 */
package com.garviDor.suzhou001.data;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.MyCalendar;
import com.garviDor.suzhou001.bean.Weather;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParse;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

/**
 * 天气接口
 */
public class WeatherServiceCenter {
	public static final String TAG = WeatherServiceCenter.class.getSimpleName();
	/**
	 * Inserted into every weather file name below, so the hourly, realtime and daily requests
	 * always target this one city.
	 */
	private static final String CITY = "SUZHOUSHI";
	
	/**
	 * 获取逐时天气列表
	 * 
	 * @return
	 * @throws XmlParseException 
	 */
	public static List<Weather> getWeatherHourly() throws XmlParseException {
		String url = YLPrivateEncode.encode_for_weather("weather_info/Weather_"+CITY+"_Hourly.xml");
		return XmlParse.parseWeatherListByUrl(url);
	}
	
	
	/**
	 * 获取实时天气
	 * 
	 * @return
	 * @throws XmlParseException 
	 */
	public static Weather getWeatherReal() throws XmlParseException {
		String url = YLPrivateEncode.encode_for_weather("weather_info/Weather_"+CITY+"_Realtime.xml");
		Logger.d(TAG, "Weather URL: " + url);
		List<Weather> list = XmlParse.parseWeatherListByUrl(url);
		// The realtime file is parsed as a list, and only its first entry is used.
		if(list != null && list.size() > 0){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	
	/**
	 * 获取24小时天气列表
	 * 
	 * @return
	 * @throws XmlParseException 
	 */
	public static List<Weather> getWeatherDayly() throws XmlParseException {
		String url = YLPrivateEncode.encode_for_weather("weather_info/Weather_"+CITY+"_Daily.xml");
		return XmlParse.parseWeatherListByUrl(url);
	}
	
	
	/**
	 * 获取天气图标地址
	 * @param weathertype	0：24小时天气；2：实时天气
	 * @param weatherIcon	图标符号
	 * @return
	 */
	public static String getWeatherIconUrl(int weathertype, String weatherIcon){
		String type = "";
		// Any weathertype other than 0 or 2 leaves the suffix empty. For example, icon "x" with
		// type 2 gives "weather_info/WeatherIcons/x_real.png", and with type 1 gives "x.png".
		switch (weathertype) {
		case 0:
			type = "_24";
			break;

		case 2:
			type = "_real";
			break;
		}
		
		String url = "weather_info/WeatherIcons/"+weatherIcon+type+".png";

		// Unlike the other methods, this path is returned without passing through YLPrivateEncode.
		return url;
	}
	
	
	/**
	 * 获取空气质量每日数据
	 * 
	 * @param city	地级市
	 * @return
	 * @throws XmlParseException 
	 */
	public static List<Weather> getWeatherPm(String city) throws XmlParseException {
		String url = YLPrivateEncode.encode_for_weather("weather_info/AQI_"+city+"_Daily.xml");
		return XmlParse.parsePmListByUrl(url);
	}
	
	
	public static Weather getWeatherPmReal(String city) throws XmlParseException {
		String url = YLPrivateEncode.encode_for_weather("weather_info/AQI_"+city+"_Realtime.xml");
		
		List<Weather> list = XmlParse.parsePmListByUrl(url);
		// A null list and an empty list both give null.
		return (list == null || list.size() == 0)? null : list.get(0);
	}
	
	/**
	 * 获得日历数据
	 * @param date
	 * @return
	 * @throws XmlParseException 
	 */
	public static MyCalendar getCalendar(String date) throws XmlParseException{
		// Calendar data uses plain encode, not encode_for_weather.
		String url = YLPrivateEncode.encode("calendar/"+date+".xml");
		return XmlParse.getMyCalendar(url);
	}
	
}
