/*
 * Sends vote requests. getVoteList formats the paging values and the type's numeric id into a
 * request. It opens that URL as a stream and hands it to VoteXmlParcer. submitVote reports the
 * boolean that HttpKit derives from the response.
 */
package com.garviDor.suzhou001.data;

import com.hualong.framework.net.HttpKit;
import com.garviDor.suzhou001.bean.Vote;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.VoteXmlParcer;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 投票系统接口
 */
public class VoteServiceCenter {
	public static final String TAG = VoteServiceCenter.class.getSimpleName();

	
	/**
	 * 获取投票列表
	 * 
	 * @param lessThan
	 * @param number
	 * @param type	投票类型
	 * @return
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public static List<Vote> getVoteList(int lessThan, int number, VoteType type) throws XmlPullParserException, IOException{
		VoteXmlParcer vxp = new VoteXmlParcer();

		String param = YLPrivateEncode.encode(String.format("szGetVoteList?lessThan=%d&number=%d&type=%d", lessThan, number, type.id));
		// The encoded string must be a valid absolute URL, or the URL constructor throws
		// MalformedURLException, which getVoteList declares as an IOException.
		URL url = new URL(param);

		return vxp.parse(url.openStream());
	}
	
	
	
	/**
	 * 提交投票
	 * 
	 * @param id
	 * @return
	 */
	public static boolean submitVote(int id){
		VoteXmlParcer vxp = new VoteXmlParcer();
		String param = YLPrivateEncode.encode(String.format("szAddMyVoteHit?id=%d", id));
		
		// The XML parser created above is not used in this method; the result comes only from
		// HttpKit.
		return HttpKit.getBooleanResponse(param);
	}
	
	
	/**
	 * 投票类型
	 *
	 */
	public enum VoteType implements Serializable{
		/**历史*/
		VOTE_HISTORY(1), 
		
		/**可用*/
		VOTE_AVAILABLE(0);
		
		/**
		 * This id is the value sent as the type query parameter: 1 for history and 0 for
		 * available.
		 */
		int id;
		
		private VoteType(int id){
			this.id = id;
		}
	}
}
