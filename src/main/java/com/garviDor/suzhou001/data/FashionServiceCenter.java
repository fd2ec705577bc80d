/*
 * Two read-only lookups, one for the client list and one for a chosen client's articles. Each
 * builds a path, encodes it with YLPrivateEncode and parses the result with XmlParse.
 */
package com.garviDor.suzhou001.data;

import com.garviDor.suzhou001.bean.ClientItem;
import com.garviDor.suzhou001.bean.FashionItem;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParse;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

/**
 * 提供时尚客户端相关接口
 */
public class FashionServiceCenter {
	public static final String TAG = FashionServiceCenter.class.getSimpleName();

	/**
	 * 获取时尚所有客户端列表
	 * 
	 * @return List<ClientItem>
	 * @throws XmlParseException
	 */
	public static List<ClientItem> getClients() throws XmlParseException {

		String url = YLPrivateEncode.encode("fashion/Clients.xml");
		return XmlParse.getFashionClientList(url);
	}

	/**
	 * 获取所选客户端的文章列表
	 * 
	 * @param id
	 * @return List<FashionItem>
	 * @throws XmlParseException
	 */
	public static List<FashionItem> getClientArticle(String id) throws XmlParseException {

		// The id is joined directly to the file name, so id "12" gives "fashion/12Fashion.xml".
		String url = YLPrivateEncode.encode("fashion/" + id + "Fashion.xml");
		return XmlParse.getFashionItemList(url);
	}

}
