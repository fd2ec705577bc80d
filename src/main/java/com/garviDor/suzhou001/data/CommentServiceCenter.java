/*
 * Stateless static calls for comments, favourites and likes. Each method builds a request string
 * of an endpoint name plus query parameters and passes it through YLPrivateEncode.encode to get a
 * URL. List reads hand that URL to XmlParse. Writes send it through HttpKit and report success
 * only when the status code is exactly 200. Comment text goes out as a PUT body, with the article
 * id, location and city carried in X-FB headers.
 */
package com.garviDor.suzhou001.data;

import android.util.Base64;

import com.hualong.framework.log.Logger;
import com.hualong.framework.net.HttpKit;
import com.garviDor.suzhou001.bean.Count;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsComment;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParse;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * 提供评论相关接口
 */
public class CommentServiceCenter {
	/**
	 * Used as the log tag when commitComment fails to build its body.
	 */
	public static final String TAG = CommentServiceCenter.class.getSimpleName();

	/**
	 * 获取我的评论列表
	 * 
	 * @param lessThan
	 *            最后一篇评论的id
	 * @return
	 * @throws XmlParseException
	 */
	public static List<NewsComment> getCommentsMine(String lessThan) throws XmlParseException {
		// The page size is fixed at 10, and lessThan is placed into the query as given, with no
		// escaping here.
		String params = "szGetMyCommList?lessThan=" + lessThan + "&number=10";
		String url = YLPrivateEncode.encode(params);
		return XmlParse.parseArticleComments(url);
	}

	/**
	 * 获取评论列表，按"Hits"或"Time"排序；其他类型返回我的评论
	 * 
	 * @param articleid
	 *            新闻id
	 * @param comment_type
	 * @param lessThan
	 *            最后一篇评论的id
	 * @return
	 * @throws XmlParseException
	 */
	public static List<NewsComment> getComments(String articleid, String comment_type, String lessThan)
			throws XmlParseException {
		String params = "szGetCommList?lessThan=" + lessThan + "&number=10" + "&id=" + articleid;
		// Only the exact, case-sensitive values "Hits" and "Time" add an orderBy and query the
		// article. Any other value, null included, returns the user's own comments, and articleid
		// is then not sent.
		if ("Hits".equals(comment_type) || "Time".equals(comment_type)) {
			String url = YLPrivateEncode.encode(params + "&orderBy=" + comment_type);
			List<NewsComment> tempList = XmlParse.parseArticleComments(url);
			return tempList;

		} else {
			return getCommentsMine(lessThan);
		}

	}

	/**
	 * 获取最新评论列表
	 * 
	 * @param lessThan
	 *            最后一篇评论的id
	 * @param number
	 * @return
	 * @throws XmlParseException
	 */
	public static List<NewsComment> getLatestCommList(String lessThan, int number) throws XmlParseException {
		// The caller chooses the page size here, unlike the other list calls, which fix it.
		String params = String.format("szGetLatestCommList?lessThan=%s&number=%d", lessThan, number);
		String url = YLPrivateEncode.encode(params);
		return XmlParse.parseArticleComments(url);

	}

	/**
	 * 获取收藏的文章列表
	 * 
	 * @param lessthan
	 * @return List<NewsArticle>
	 * @throws XmlParseException
	 */
	public static List<NewsArticle> getFavArticles(int lessthan) throws XmlParseException {
		// The favourites page size is fixed at 20.
		String params = "szgetmyfavorites?number=20&lessThan=" + lessthan;
		String url = YLPrivateEncode.encode(params);
		return XmlParse.parseCollectionByUrl(url);
	}

	/**
	 * 将单条文章加入收藏
	 * 
	 * @param id
	 *            要收藏的文章的id,必选
	 * @return true操作成功，false操作失败
	 */
	public static boolean addFav(String id) {
		String params = "szaddmyfavorites?id=" + id;

		String url = YLPrivateEncode.encode(params);
		HttpResponse response = HttpKit.get(url);
		// Any other status, such as 201 or 204, yields false.
		return response.getStatusLine().getStatusCode() == 200;

	}

	/**
	 * 将单条收藏文章的记录删除
	 * 
	 * @param id
	 *            要删除的收藏记录对应的文章id
	 * @return true操作成功，false操作失败
	 */
	public static boolean delFav(String id) {
		String params = "szdelmyfavorites?id=" + id;

		String url = YLPrivateEncode.encode(params);
		HttpResponse response = HttpKit.get(url);
		return response.getStatusLine().getStatusCode() == 200;

	}

	/**
	 * 获取文章的评论数，没有结果时返回null
	 * 
	 * @param articleid
	 * @return
	 * @throws XmlParseException
	 */
	public static Count getCount(String articleid) throws XmlParseException {
		String params = String.format("szGetCommNumber?id=%s", articleid);
		String url = YLPrivateEncode.encode(params);
		// A null or empty parse result gives null instead of an exception, so callers must check
		// for null. Otherwise the first Count is returned.
		List<Count> list = XmlParse.parseArticleCountList(url);
		if (list == null || list.size() == 0) {
			return null;
		}
		return XmlParse.parseArticleCountList(url).get(0);
	}

	/**
	 * 提交文字评论
	 * 
	 * @param articleid
	 * @param content
	 * @param city
	 * @return
	 */
	public static boolean commitComment(String articleid, String content, String city) {
		// Passes 0 for both coordinates, so the overload sends no location headers.
		return CommentServiceCenter.commitComment(articleid, content, city, 0D, 0D);
	}

	/**
	 * 提交文字评论，经纬度为0时不发送
	 * 
	 * @param articleid
	 * @param content
	 *            评论内容
	 * @param city
	 *            以Base64编码放入X-FB-Description头
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public static boolean commitComment(String articleid, String content, String city, double longitude,
			double latitude) {
		// Content-Type, X-FB-Mode and X-FB-ID are always sent, while the location and city headers
		// are optional.
		List<Header> headList = new ArrayList<Header>();

		Header header = new BasicHeader("Content-Type", "text/plain");
		headList.add(header);

		Header header1 = new BasicHeader("X-FB-Mode", "UploadText");
		headList.add(header1);

		Header header2 = new BasicHeader("X-FB-ID", articleid);
		headList.add(header2);

		// A coordinate of exactly 0 counts as absent, so a real value of 0.0 is never sent.
		if (latitude != 0) {
			Header header3 = new BasicHeader("X-FB-Latitude", String.valueOf(latitude));
			headList.add(header3);
		}
		if (longitude != 0) {
			Header header3 = new BasicHeader("X-FB-Longitude", String.valueOf(longitude));
			headList.add(header3);
		}

		if (city != null) {
			// getBytes uses the platform default charset. NO_WRAP keeps the Base64 text free of
			// line breaks, so the whole value fits in one header line.
			Header header3 = new BasicHeader("X-FB-Description", Base64.encodeToString(city.getBytes(),
					Base64.NO_WRAP));
			headList.add(header3);
		}

		String url = YLPrivateEncode.encode("szput");
		// The array is sized from the list so toArray fills it in place, in the order the headers
		// were added.
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		try {
			// The comment text is the request body, encoded as UTF-8. If the encoding is rejected,
			// the error is logged and the method falls through to return false.
			StringEntity entity = new StringEntity(content, "UTF-8");
			HttpResponse response = HttpKit.put(url, headers, entity);
			return response.getStatusLine().getStatusCode() == 200;

		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, "", e);

		}
		return false;
	}

	/**
	 * 点赞
	 * 
	 * @param commentid
	 * @return
	 */
	public static boolean likeComment(String commentid) {
		String params = "szAddMyHit?id=" + commentid;

		String url = YLPrivateEncode.encode(params);
		HttpResponse response = HttpKit.get(url);
		return response.getStatusLine().getStatusCode() == 200;
	}

}
