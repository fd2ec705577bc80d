/*
 * Loads pages of the latest comments, getFetchNumber at a time after the cursor id, and sets the
 * label used when opening an article; parse failures return null.
 */
package com.garviDor.suzhou001.ui.fm;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.NewsComment;
import com.garviDor.suzhou001.data.CommentServiceCenter;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

public class FmCommentLatest extends ListCommentFragment {
	
	public List<NewsComment> getData(String last) {
		List<NewsComment> tmpList = null;
		setTitle(getString(R.string.ranking_latest));
		try {
			tmpList = CommentServiceCenter.getLatestCommList(last, getFetchNumber());
		} catch (XmlParseException e) {}
		return tmpList;
	}
	
}
