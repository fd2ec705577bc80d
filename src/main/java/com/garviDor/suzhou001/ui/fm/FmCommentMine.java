/*
 * Loads pages from CommentServiceCenter.getCommentsMine after the cursor id and sets the matching
 * article label; an XML parse failure returns null, not an exception.
 */
package com.garviDor.suzhou001.ui.fm;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.NewsComment;
import com.garviDor.suzhou001.data.CommentServiceCenter;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

public class FmCommentMine extends ListCommentFragment {

	public List<NewsComment> getData(String last) {
		List<NewsComment> tmpList = null;
		setTitle(getString(R.string.title_my_comment));
		try {
			tmpList = CommentServiceCenter.getCommentsMine(last);
		} catch (XmlParseException e) {}
		return tmpList;
	}
}
