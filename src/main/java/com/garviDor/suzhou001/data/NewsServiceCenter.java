package com.garviDor.suzhou001.data;

import com.hualong.framework.kit.DateKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.net.HttpKit;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsPage;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParse;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻数据接口
 */
public class NewsServiceCenter {
	private static final String TAG = NewsServiceCenter.class.getSimpleName();
	
	/**
	 * 获取所有报纸的最后更新时间
	 * 
	 * @return HashMap<报纸ID, 最后更新时间>
	 * @throws JSONException
	 */
	public static Map<String, Date> getAllLatestTime() throws JSONException{
		// The result is never null. A null or empty response gives an empty map, and a body that
		// is not a JSON array throws JSONException.
		String url = YLPrivateEncode.encode("NEWSPAPER_LAST_UPDATE_ALL.TXT");

		String json = HttpKit.getStringResponse(url);
		Map<String, Date> res = new HashMap<String, Date>();
		
		if(StringKit.isNotEmpty(json)){
			json = StringKit.trim(json);
			JSONArray arr = new JSONArray(json);
			for(int i = 0; i < arr.length(); i++){
				JSONObject obj = arr.getJSONObject(i);
				String paperId = obj.optString("paper");
				// A repeated paper ID overwrites the earlier entry. Dates are 14 digits, from a
				// four-digit year down to seconds.
				res.put(paperId, DateKit.parse(obj.optString("date"), "yyyyMMddHHmmss"));
			}
			return res;
		}else{
			return res;
		}
		
	}
	
	
	/**
	 * 获取指定报纸的最后更新时间
	 * 
	 * @param type
	 * @return
	 */
	public static Date getLatestTime(String type){
		String url = YLPrivateEncode.encode(type + "/" + "LAST_UPDATE_TIME.TXT");
		
		String timeStr = HttpKit.getStringResponse(url);
		// Trimmed before parsing because the text file may end with a newline, which the fixed
		// 14-digit pattern would not accept.
		timeStr = StringKit.trim(timeStr);
		Date date = DateKit.parse(timeStr, "yyyyMMddHHmmss");
		return date;
	}
	
	
	/**
	 * 获取报纸的最新一期的时间
	 * 
	 * @param type
	 * @return
	 */
	public static String getLatestDate(String type) {
		// Reads the same file as getNewDate and returns the same trimmed text.
		String url = YLPrivateEncode.encode(type + "/" + "UPDATE.TXT");
		String latest = HttpKit.getStringResponse(url);
		return StringKit.trim(latest);
	}
	
	
	/**
	 * 获取报纸某期的所有版面版号(从xml中获取)
	 * 
	 * @param type		报纸标识
	 * @param date		报纸日期
	 * @return
	 * @throws XmlParseException 
	 */
	public static List<NewsPage> getPageList(String type, String date) throws XmlParseException {
		String url = YLPrivateEncode.encode(type + "/" + date + "/Pagelist_onlypages.xml");
		
		return XmlParse.parsePageByUrl(url);
	}
	
	
	/**
	 * 获取报纸某一版的文章列表(从xml中获取)
	 * 
	 * @param type		报纸标识
	 * @param date		报纸日期
	 * @param page		版号
	 * @return
	 * @throws XmlParseException 
	 */
	public static List<NewsArticle> getArticleList(String type, String date, String page) throws XmlParseException {
		String url = YLPrivateEncode.encode(type + "/" + date + "/" + page + "_ipad.xml");
		
		return XmlParse.parseArticlesByUrl(url);
	}
	
	
	/**
	 * 获取文章详细页面的HTML代码
	 * 
	 * @param type		报纸标识
	 * @param date		报纸日期
	 * @param articleId	文章ID
	 * @return
	 */
	public static String getArticleDetail(String type, String date, String articleId) {
		// Builds the relative path type/date/articleId.html, which the single-argument overload
		// then encodes.
		String detail = type + "/" + date + "/" + articleId + ".html";
		return getArticleDetail(detail);
	}
	
	
	/**
	 * 获取文章详细页面的HTML代码
	 * 
	 * @param detail	文章详细页面的地址
	 * @return	HTML代码
	 */
	public static String getArticleDetail(String detail){
		// A null path fails here, before any request is made.
		if(detail == null)
			throw new RuntimeException("detail html address can't be null.");
		String url = YLPrivateEncode.encode(detail);
		
		String htmlBody = null;
		// Network failures are logged and turn into a null return, so callers must check for null
		// rather than catch.
		try {
			htmlBody = HttpKit.getStringResponse(url);
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
		return htmlBody;
	}
	
	

	/**
	 * 获得头条新闻（List）
	 * 
	 * @param type
	 * @param date
	 * @return
	 * @throws XmlParseException 
	 */
	public static List<NewsArticle> getTopNews(String type, String date) throws XmlParseException {
		String url = type + "/" + date + "/Pagelist_recommended.xml";
		return XmlParse.parseTopNewsByUrl(YLPrivateEncode.encode(url));
	}
	
	
	/**
	 * 从xml文件中读取评论暨阅读数
	 * 
	 * @param type	报纸类型
	 * @param date	日期
	 * @return
	 * @throws XmlParseException 
	 */
	public static HashMap<String, String> getCounts(String type, String date) throws XmlParseException{
		String url = YLPrivateEncode.encode(type + "/" + date + "/comment_number_list.xml");
		
		return XmlParse.parseArticleCount(url);
	}	

	
	
	/**
	 * 从文本文件中读取指定媒体的最新一期的日期字串
	 * 
	 * @param type	模块类型
	 * @return	返回
	 */
	public static String getNewDate(String type){
		String url = YLPrivateEncode.encode(type+"/"+"UPDATE.TXT");
	    String latest	=HttpKit.getStringResponse(url);
        return StringKit.trim(latest);	
	}
	
	
	/**
	 * 从文本文件中读取指定媒体的最新更新时间
	 * 
	 * @param type	模块类型
	 * @return	
	 */
	public static String getNewDate2(String type){
		// Reads the same file as getLatestTime but returns the trimmed text without parsing it.
		String url = YLPrivateEncode.encode(type+"/"+ "LAST_UPDATE_TIME.TXT");
		String lastUpdate = HttpKit.getStringResponse(url);
		return StringKit.trim(lastUpdate);
	}
	
	
	/**
	 * 获取指定类型的媒体的earlier的一期的日期
	 * 
	 * @param type
	 * @param date
	 * @return
	 */
    public static String getPreDate(String type,String date) {
        // The file type/date.TXT lists the earlier issue on its first line and the later issue on
        // its second. getNextDate reads the same file.
        String url = YLPrivateEncode.encode(type+"/"+date+".TXT");
        String preDate   = HttpKit.getStringResponse(url);
        if(preDate!=null){
	        preDate=preDate.trim().split("\n")[0];
        }
         return preDate;
    }
    
    
    /**
     * 获取指定类型的媒体的later的一期的日期
     * 
     * @param type
     * @param date
     * @return
     */
    public static String  getNextDate(String type,String date) {
    	String url = YLPrivateEncode.encode(type+"/"+date+".TXT");
    	String nextDate = HttpKit.getStringResponse(url);
        if(nextDate!=null){
	        // Needs at least two lines. A one-line body gives null, as there is no later issue.
	        String[] lines=nextDate.trim().split("\n");
	        nextDate=lines.length>1?lines[1]:null;
        }        
       return nextDate;
    }
	
}
