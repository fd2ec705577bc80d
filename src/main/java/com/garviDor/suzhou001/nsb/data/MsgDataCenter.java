/*
 * Static client for the message back end and the newspaper back end. Most methods build a query
 * string and encode it with NsbYLPrivateEncode; the newspaper calls use YLPrivateEncode and the
 * verification-code call uses encode_for_relay. The encoded string then goes either to an XmlParse
 * method or to HttpKit. Replies, articles and pictures are sent instead as HTTP PUT to the encoded
 * srput path, with X-FB-* headers that choose the upload mode and carry a user value from
 * JniEncode. The methods share no state and can be called in any order.
 */
package com.garviDor.suzhou001.nsb.data;

import android.graphics.Bitmap;
import android.util.Base64;

import com.hualong.framework.encode.YLBase64;
import com.hualong.framework.kit.ImageKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.net.HttpKit;
import com.garviDor.JniEncode;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.nsb.bean.MessageUpdateInfo;
import com.garviDor.suzhou001.nsb.bean.Notify;
import com.garviDor.suzhou001.nsb.bean.SrLoginInfo;
import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.bean.SrPage;
import com.garviDor.suzhou001.nsb.bean.SrReplyMessage;
import com.garviDor.suzhou001.nsb.bean.SrUser;
import com.garviDor.suzhou001.nsb.utils.ImageUtil;
import com.garviDor.suzhou001.nsb.utils.NsbYLPrivateEncode;
import com.garviDor.suzhou001.nsb.utils.Utils;
import com.garviDor.suzhou001.nsb.xml.XmlParse;
import com.garviDor.suzhou001.nsb.xml.XmlParseException;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class MsgDataCenter {

	public static final String TAG = MsgDataCenter.class.getSimpleName();

	/*
	 * 根据系统参数获取message列表<message>
	 */
	public static List<SrMessage> getMessageListNew(int number,
			String lessthanleft, String lessthanright) throws XmlParseException {
		// Null cursors become empty strings so the format does not insert the text null; with
		// number 20 and both cursors empty the query is
		// srGetMessageListWithDirection?number=20&lessThanLeft=&lessThanRight=.
		if (lessthanleft == null) {
			lessthanleft = "";
		}
		if (lessthanright == null) {
			lessthanright = "";
		}
		String method = "srGetMessageListWithDirection?number=%d&lessThanLeft=%s&lessThanRight=%s";
		method = String.format(method, number, lessthanleft, lessthanright);
		return XmlParse.parseMessageByUrl(NsbYLPrivateEncode.encode(method));
	}

	public static List<String> getAlertMessages() throws XmlParseException {
		String method = "srGetAlertMessages?";
		method = NsbYLPrivateEncode.encode(method);
		return XmlParse.parseAlertMessages(method);
	}

	/**
	 * 查询系统更新信息
	 * 
	 * @param user_id
	 * @return
	 * @throws XmlParseException
	 */
	public static MessageUpdateInfo getMessageUpdateInfo(String user_id)
			throws XmlParseException {
		// A null user id is sent as an empty userID value rather than the text null.
		if (user_id == null) {
			user_id = "";
		}
		String method = "srGetMessageUpdateInfo?userID=%s";
		method = String.format(method, user_id);
		return XmlParse.parseMessageUpdateInfoByUrl(NsbYLPrivateEncode
				.encode(method));
	}

	/**
	 * 发表评论文件
	 * 
	 * @param user_id
	 * @param a_md5_id
	 * @param content
	 * @return
	 */
	public static boolean replyArticle(String a_md5_id, String r_md5_id,
			String user_id, String content) {
		// Returns true only when the PUT gets a non-null response with status 200; an encoding
		// failure is logged and gives false.
		boolean result = false;
		/**
		 * 设置发表文章所需Header
		 */
		List<Header> headList = new ArrayList<Header>();
		Header tHeader = new BasicHeader("Content-Type", "text/plain");
		headList.add(tHeader);
		Header uploadModeHeader = new BasicHeader("X-FB-Mode", "UploadReply");
		headList.add(uploadModeHeader);

		// The article id and reply id are joined into one string and Base64-encoded with NO_WRAP,
		// so the result has no line breaks and fits in the single X-FB-Description header value.
		String midAndAid = "a_id=" + a_md5_id + "%%r_id=" + r_md5_id;
		String Description = new String(
				Base64.encodeToString(midAndAid.getBytes(), Base64.NO_WRAP));
		Header xfbDescriptionHeader = new BasicHeader("X-FB-Description",
				Description);
		headList.add(xfbDescriptionHeader);

		// The X-FB-User value is built by JniEncode from both the user id and the device UDID held
		// by MyApplication.
		String user = JniEncode.getEncodePassword(user_id, MyApplication
				.getInstance().getUDID());
		Header xfbUserHeader = new BasicHeader("X-FB-User", user);
		headList.add(xfbUserHeader);
		String url = "srput";
		url = NsbYLPrivateEncode.encode(url);
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		try {
			// The reply text is sent as the UTF-8 body. The same srput path is used by
			// commitArticle and uploadPicture, and the requests differ in their X-FB-Mode value
			// (UploadReply here) and other headers.
			HttpResponse response = HttpKit.put(url, headers, new StringEntity(
					content, "UTF-8"));
			if ((response != null && response.getStatusLine().getStatusCode() == 200)) {
				result = true;
			}
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, "", e);
		}
		return result;
	}

	/**
	 * @param message_id
	 *            文章id
	 * @param number
	 *            获取数量
	 * @param less_than
	 *            开始的位置
	 * */
	public static List<SrReplyMessage> getMessageReplyList(String message_id,
			int number, String less_than) throws XmlParseException {
		// Only message_id gets a default. A null less_than is written by String.format as the text
		// null.
		if (message_id == null) {
			message_id = "";
		}
		String method = "srGetMessageReplyList?messageID=%s&number=%d&lessThan=%s";
		method = String.format(method, message_id, number, less_than);
		return XmlParse.parseReplyByUrl(NsbYLPrivateEncode.encode(method));
	}

	/**
	 * 收藏文章
	 * 
	 * @param messageID
	 *            新闻ID
	 * @param user_id
	 *            = 用户id
	 */
	public static boolean addLike(String messageID, String user_id) {
		// Both ids default to empty strings and are appended to the query as they are.
		// HttpKit.getBooleanResponse turns the reply into the returned flag.
		if (messageID == null) {
			messageID = "";
		}
		if (user_id == null) {
			user_id = "";
		}
		String method = "srAddMyLikedMessage?messageID=" + messageID
				+ "&userID=" + user_id;
		method = NsbYLPrivateEncode.encode(method);
		return HttpKit.getBooleanResponse(method);
	}

	/**
	 * 取消收藏文章
	 * 
	 * @param messageID
	 *            新闻ID
	 * @param user_id
	 *            = 用户id
	 */
	public static boolean delFav(String messageID, String user_id) {
		// Mirrors addLike apart from the method name: the same null defaults, the same appended
		// ids and the same boolean reply handling.
		if (messageID == null) {
			messageID = "";
		}
		if (user_id == null) {
			user_id = "";
		}
		String method = "srDelMyLikedMessage?messageID=" + messageID
				+ "&userID=" + user_id;
		method = NsbYLPrivateEncode.encode(method);
		return HttpKit.getBooleanResponse(method);
	}

	/**
	 * 获取新闻详情
	 * 
	 * @param messageID
	 * @throws XmlParseException
	 */
	public static SrMessage getMessageDetail(String messageID)
			throws XmlParseException {
		// Reuses the message-list parser and returns only the first element. A null or empty list
		// gives null, so callers must check for null.
		if (messageID == null) {
			messageID = "";
		}
		String method = "srGetMessageDetailInfo?messageID=%s";
		method = String.format(method, messageID);
		List<SrMessage> mesList = XmlParse.parseMessageByUrl(NsbYLPrivateEncode
				.encode(method));
		if (mesList != null && mesList.size() != 0) {
			return mesList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param userID
	 * @throws XmlParseException
	 */
	public static SrUser getUserInfo(String userID) throws XmlParseException {
		if (userID == null) {
			userID = "";
		}
		String method = "srGetUserInfo?userID=" + userID;
		method = NsbYLPrivateEncode.encode(method);
		return XmlParse.parseUserInfoByUrl(method);
	}

	/**
	 * 获取用户文章列表(个人主页)
	 * 
	 * 
	 * @param number
	 * @throws XmlParseException
	 */
	public static List<SrMessage> getSomeonePostList(String userID,
			int number, String messageId) throws XmlParseException {
		// number sets the page size and messageId is the lessThan cursor. Unlike userID, a null
		// messageId is not replaced and appears as the text null.
		if (userID == null) {
			userID = "";
		}
		String method = "srGetSomeonePostList?userID=%s&number=%d&lessThan=%s";
		method = String.format(method, userID, number, messageId);
		return XmlParse.parseMessageByUrl(NsbYLPrivateEncode.encode(method));
	}

	/**
	 * 获取用户收藏列表(个人中心)
	 * 
	 * @param user_id
	 * @param number
	 * @param lessThan
	 * @return
	 * @throws XmlParseException
	 */
	public static List<SrMessage> getMyLikedMessageList(String user_id,
			int number, String lessThan) throws XmlParseException {
		// The paged form of the liked list: number and lessThan page through the results, and
		// lessThan is formatted as given.
		if (user_id == null) {
			user_id = "";
		}
		String method = "srGetMyLikedMessageList?userID=%s&number=%d&lessThan=%s";
		method = String.format(method, user_id, number, lessThan);
		return XmlParse.parseMessageByUrl(NsbYLPrivateEncode.encode(method));
	}

	/**
	 * 删除一篇自己发的文章
	 * 
	 * @param messageID
	 *            文章id
	 * @param user_id
	 *            用户id
	 */
	public static boolean deleteMyArticle(String messageID, String user_id) {
		// Both ids default to empty strings, and the boolean read by HttpKit.getBooleanResponse is
		// returned directly.
		if (messageID == null) {
			messageID = "";
		}
		if (user_id == null) {
			user_id = "";
		}
		String method = "srDelMyMessage?messageID=" + messageID + "&userID="
				+ user_id;
		method = NsbYLPrivateEncode.encode(method);
		return HttpKit.getBooleanResponse(method);
	}

	/**
	 * 修改用户信息
	 * 
	 * @param user_id
	 * @param desc
	 * @param userName
	 * @param gender
	 * @return
	 * @throws XmlParseException
	 */
	public static SrLoginInfo updateUserInfo(String user_id, String desc,
			String userName, int gender) throws XmlParseException {
		if (user_id == null) {
			user_id = "";
		}
		// The description and name are YLBase64-encoded before formatting, while user_id is
		// inserted as it is and gender as a decimal integer. The XML reply is parsed as an
		// SrLoginInfo.
		String method = "srUpdateUserInfo?userID=%s&description=%s&userName=%s&gender=%d";
		desc = YLBase64.encode(desc);
		userName = YLBase64.encode(userName);
		method = String.format(method, user_id, desc, userName, gender);
		return XmlParse
				.parseResultByUrl(NsbYLPrivateEncode.encode(method));
	}

	/**
	 * 修改用户头像
	 * 
	 * @param user_id
	 * @param icon
	 * @return
	 */
	public static boolean updateUserIcon(String user_id, String icon) {
		// The icon string is YLBase64-encoded and sent by GET. Success means a non-null response
		// with status 200; the body is not read.
		if (user_id == null) {
			user_id = "";
		}
		String method = "srUpdateUserIcon?userID=%s&icon=%s";
		icon = YLBase64.encode(icon);
		method = String.format(method, user_id, icon);
		method = NsbYLPrivateEncode.encode(method);
		boolean flag;
		HttpResponse httpResponse = HttpKit.get(method);
		if (httpResponse != null
				&& httpResponse.getStatusLine().getStatusCode() == 200) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 上传图片
	 * 
	 * @param path
	 * @return
	 */
	public static boolean uploadPicture(String user_id, String fileName,
			String path) {
		// 读入图片文件，并根据操作系统的要求旋转图片
		Bitmap bitmap = ImageUtil.compressBitmap(path, 800);
		bitmap = Utils.rotateBitmap(bitmap, path);
		// 将图片转换为字节数组
		byte[] array = null;
		// If the conversion throws, the error is logged and array stays null. The byte-array
		// overload then returns false without any network call.
		try {
			array = ImageKit.bitmapToBytes(bitmap);
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
		// 上传文件
		return uploadPicture(user_id, fileName, array);
	}

	public static boolean uploadPicture(String user_id, String fileName,
			byte[] array) {
		// Null or empty image data returns false at once. The image bytes are sent raw by PUT to
		// srput with X-FB-Mode UploadPicture and the file name in a meta header. Any exception
		// while sending is logged and leaves the result false.
		boolean result = false;
		// 检查数据
		if (array != null && array.length != 0) {
			// 设置url
			String url = "srput";
			// 设置HTTP头参数
			List<Header> headList = new ArrayList<Header>();
			Header tHeader = new BasicHeader("Content-Type", "image/jpg");
			headList.add(tHeader);
			tHeader = new BasicHeader("X-FB-Mode", "UploadPicture");
			headList.add(tHeader);
			tHeader = new BasicHeader("X-FB-User", JniEncode.getEncodePassword(
					user_id, MyApplication.getInstance().getUDID()));
			headList.add(tHeader);
			tHeader = new BasicHeader("X-FB-UploadPicture.meta.filename",
					fileName);
			headList.add(tHeader);

			// 发送数据
			try {
				Header[] headers = new Header[headList.size()];
				headers = headList.toArray(headers);
				url = NsbYLPrivateEncode.encode(url);
				HttpResponse response = HttpKit.put(url, headers,
						new ByteArrayEntity(array));
				if ((response != null && response.getStatusLine()
						.getStatusCode() == 200))
					result = true;
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}
		return result;
	}

	/**
	 * 查询不同种类的未读通知数
	 * 
	 * @param user_id
	 * @throws XmlParseException
	 */
	public static Notify getNotifyNum(String user_id) throws XmlParseException {
		// Unread counts for each notice kind come back together in one Notify object parsed from
		// the XML reply.
		if (user_id == null) {
			user_id = "";
		}
		String method = "srGetAllMyNoticeNum?userID=" + user_id;
		method = NsbYLPrivateEncode.encode(method);
		return XmlParse.parseNotifyNumByUrl(method);
	}

	/**
	 * 获取我评论回复 评论
	 * 
	 * @param user_id
	 * @param number
	 * @param message_id
	 * @return
	 * @throws XmlParseException
	 */
	public static List<SrReplyMessage> getMyReplyList(String user_id,
			int number, String message_id) throws XmlParseException {
		// Pages the user's replies: number is the page size and message_id is used as the lessThan
		// cursor, not as a message filter.
		if (user_id == null) {
			user_id = "";
		}
		String method = "srGetMyReplyList?userID=%s&number=%d&lessThan=%s";
		method = String.format(method, user_id, number, message_id);
		return XmlParse.parseReplyByUrl(NsbYLPrivateEncode.encode(method));
	}

	/**
	 * 删除一篇回复文章
	 * 
	 * @param reply_md5
	 * @param user_id
	 * @return
	 */
	public static boolean deleteMyRelpy(String reply_md5, String user_id) {
		// Works like deleteMyArticle with replyID in place of messageID; here the method string is
		// encoded inline inside the getBooleanResponse call.
		if (reply_md5 == null) {
			reply_md5 = "";
		}
		if (user_id == null) {
			user_id = "";
		}
		String method = "srDelMyReply?replyID=" + reply_md5 + "&userID="
				+ user_id;
		return HttpKit
				.getBooleanResponse(NsbYLPrivateEncode.encode(method));
	}

	/**
	 * 手机登陆前获取验证码
	 * 
	 * @param mobile_num
	 * @throws XmlParseException
	 */
	public static SrLoginInfo getVerificationCode(String mobile_num)
			throws XmlParseException {
		// The only call in this class encoded with encode_for_relay instead of encode. The phone
		// number is inserted as given and the reply is parsed as an SrLoginInfo.
		if (mobile_num == null) {
			mobile_num = "";
		}
		String method = "srGetUserVerificationCode?customerTel=%s";
		method = String.format(method, mobile_num);
		return XmlParse.parseResultByUrl(NsbYLPrivateEncode.encode_for_relay(method));
	}

	/**
	 * 使用第三方账号登陆接口
	 * 
	 * @param authName
	 *            姓名
	 * @param authID
	 *            账号
	 * @param authBy
	 *            标识
	 * @param icon
	 *            头像
	 * @param gender
	 *            性别
	 * @param desc
	 *            描述
	 * @throws XmlParseException
	 */
	public static SrLoginInfo uploadOAuthUserInfo(String authName,
			String authID, int authBy, String icon, int gender, String desc)
			throws XmlParseException {
		// Only desc gets a default. The name, id, icon and description are all YLBase64-encoded,
		// while authBy and gender are formatted as integers.
		if (desc == null) {
			desc = "";
		}
		String method = "srOAuthUploadUserInfo?oauthName=%s&oauthID=%s&oauthBy=%d&icon=%s&gender=%d&description=%s";
		authName = YLBase64.encode(authName);
		authID = YLBase64.encode(authID);
		icon = YLBase64.encode(icon);
		desc = YLBase64.encode(desc);
		method = String.format(method, authName, authID, authBy, icon, gender,
				desc);
		return XmlParse
				.parseResultByUrl(NsbYLPrivateEncode.encode(method));
	}

	/**
	 * 用户手机从登陆获取userID
	 * 
	 * @param num
	 * @param code
	 * @return
	 * @throws XmlParseException
	 */
	public static SrLoginInfo SMSUserLogin(String num, String code)
			throws XmlParseException {
		// Nulls become empty strings, and the phone number and code go into the query without
		// Base64 encoding.
		if (num == null) {
			num = "";
		}
		if (code == null) {
			code = "";
		}
		String method = "srUserLogin?customerTel=%s&code=%s";
		method = String.format(method, num, code);
		return XmlParse
				.parseResultByUrl(NsbYLPrivateEncode.encode(method));
	}

	// 获取通知中心最新被赞的列表
	public static List<SrMessage> getMyLikedMessageList(String user_id)
			throws XmlParseException {
		// This one-argument overload calls the notice-center liked list and takes no paging
		// parameters, unlike the three-argument getMyLikedMessageList.
		if (user_id == null) {
			user_id = "";
		}
		String method = "srGetMyNoticeCenterLikedMessageList?userID=%s";
		method = String.format(method, user_id);
		return XmlParse.parseMessageByUrl(NsbYLPrivateEncode.encode(method));
	}

	/*
	 * 获取通知中心已读的赞列表
	 */
	public static List<SrMessage> getMyLikedMessageListRead(String user_id,
			int number, String messageId) throws XmlParseException {
		if (user_id == null) {
			user_id = "";
		}
		// The read counterpart of the list above, paged with number and a lessThan cursor.
		String method = "srGetMyNoticeCenterReadedLikedMessageList?userID=%s&number=%d&lessThan=%s";
		method = String.format(method, user_id, number, messageId);
		return XmlParse.parseMessageByUrl(NsbYLPrivateEncode.encode(method));
	}

	/*
	 * 获取通知中心未读的通知列表
	 */
	// 未读
	public static List<SrReplyMessage> getMessageReplyList(String userId)
			throws XmlParseException {
		if (userId == null) {
			userId = "";
		}
		// The one-argument getMessageReplyList fetches unread reply notices, while the
		// three-argument one fetches the replies to a given message, so the overload chosen
		// decides the endpoint.
		String method = "srGetMyNotifyCenterAssociatedReplyList?userID=%s";
		method = String.format(method, userId);
		return XmlParse.parseReplyByUrl(NsbYLPrivateEncode.encode(method));
	}

	/*
	 * 获取通知中心已读的通知列表
	 */
	// 已读
	public static List<SrReplyMessage> getMessageReplyListRead(String userId,
			int number, String lessThan) throws XmlParseException {
		if (userId == null) {
			userId = "";
		}
		// Read reply notices, paged with number and lessThan.
		String method = "srGetMyNotifyCenterAssociatedReadedReplyList?userID=%s&number=%d&lessThan=%s";
		method = String.format(method, userId, number, lessThan);
		return XmlParse.parseReplyByUrl(NsbYLPrivateEncode.encode(method));
	}

	/**
	 * 获取日报布局信息
	 * @param newsType
	 * @param dateStr
	 * @return
	 * @throws XmlParseException
	 */
	public static List<SrPage> getPageLayoutList(String newsType, String dateStr)
			throws XmlParseException {
		if (dateStr == null) {
			dateStr = "";
		}
		// Builds a file path rather than a method call: newsType rb with dateStr d1 gives
		// rb/d1/Pagelist_onlypages.xml, which is encoded with YLPrivateEncode. Only dateStr gets a
		// default, so a null newsType appears as the text null.
		String url = newsType + "/" + dateStr + "/Pagelist_onlypages.xml";
		return XmlParse.parsePageLayoutByUrl(YLPrivateEncode.encode(url));
	}

	/**
	 * 日报文章详情
	 * @param articleId
	 * @return
	 * @throws XmlParseException
	 */
	public static NewsArticle getArticleRela(String articleId)
			throws XmlParseException {
		if (articleId == null) {
			articleId = "";
		}
		// Like getMessageDetail, only the first parsed NewsArticle is returned, and null is
		// returned when the list is null or empty.
		String method = "szGetNewsPaperArticleContent?articleID=%s";
		method = String.format(method, articleId);
		List<NewsArticle> mesList = XmlParse
				.parseArticlesByUrl(YLPrivateEncode.encode(method));
		if (mesList != null && mesList.size() != 0) {
			return mesList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * @param user_id
	 *            用户名
	 * @param description
	 *            文章标题
	 * @param filename
	 *            图片名称
	 * @param content
	 *            文章内容
	 * */
	public static boolean commitArticle(String user_id, String description,
			String filename, String content) {
		// Returns true only for a non-null response with status 200; an
		// UnsupportedEncodingException is logged and gives false.
		boolean result = false;
		/**
		 * 设置发表文章所需Header
		 */
		List<Header> headList = new ArrayList<Header>();
		Header tHeader = new BasicHeader("Content-Type", "text/plain");
		headList.add(tHeader);
		Header uploadModeHeader = new BasicHeader("X-FB-Mode", "UploadText");
		headList.add(uploadModeHeader);
		String user = JniEncode.getEncodePassword(user_id, MyApplication
				.getInstance().getUDID());
		Header xfbUserHeader = new BasicHeader("X-FB-User", user);
		headList.add(xfbUserHeader);
		// A null title becomes an empty string before Base64 encoding, so the X-FB-Description
		// header is always sent, possibly with an empty value.
		if (description == null) {
			description = "";
		}
		String Description = new String(
				Base64.encodeToString(description.getBytes(), Base64.NO_WRAP));
		Header xfbDescriptionHeader = new BasicHeader("X-FB-Description",
				Description);
		headList.add(xfbDescriptionHeader);
		// The file-name header is added only when a file name is given, so text-only posts leave
		// it out. HTTP header names match without regard to case, so the lower-case p does not
		// make this a different header from the one uploadPicture sends.
		if (filename != null) {
			Header UploadpictureFileNameHeader = new BasicHeader(
					"X-FB-Uploadpicture.meta.filename", filename);
			headList.add(UploadpictureFileNameHeader);
		}
		String url = "srput";
		url = NsbYLPrivateEncode.encode(url);
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		// The article content is sent as UTF-8 text. X-FB-Mode UploadText sets this request apart
		// from the reply and picture uploads on the same srput path.
		try {
			HttpResponse response = HttpKit.put(url, headers, new StringEntity(
					content, "UTF-8"));
			if ((response != null && response.getStatusLine().getStatusCode() == 200)) {
				result = true;
			}
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, "", e);
		}
		return result;
	}
}
