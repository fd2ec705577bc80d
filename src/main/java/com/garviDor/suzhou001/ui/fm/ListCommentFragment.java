/*
 * Shared base for the paged comment lists. Subclasses only supply getData(cursor), and the
 * ListMoreFragment base calls fetchFirst and fetchMore to load pages into an ArrayAdapterComment.
 * Tapping a row opens the comment's article, labelled with the title that the last getData call
 * set.
 */
package com.garviDor.suzhou001.ui.fm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.ListMoreFragment;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsComment;
import com.garviDor.suzhou001.ui.ArticleActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class ListCommentFragment extends ListMoreFragment<NewsComment> {
	
	private String title;
	
	private ArrayAdapterComment adapter;
	
	public abstract List<NewsComment> getData(String last);

	@Override
	public List<NewsComment> fetchFirst() {
		// The first page starts from cursor "0".
		return getData("0");
	}

	@Override
	public List<NewsComment> fetchMore() {
		NewsComment comment = getLast();
		// Later pages continue from the id of the last comment shown. With nothing loaded, null is
		// returned and no request is made.
		return comment == null ? null : getData(comment.getId());
	}

	@Override
	public void init() {
		getListView().setDivider(null);// null means no divider
		getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							NewsComment commentClick = (NewsComment) parent.getItemAtPosition(position);
							NewsArticle article = commentClick.getArticle();
							// A comment whose article has no id opens nothing; a null article ends
							// in the catch.
							if (!StringKit.isEmpty(article.getId())) {
								List<NewsArticle> listArticles = new ArrayList<NewsArticle>();
								listArticles.add(article);
								ArticleActivity.viewNews(getActivity(), listArticles, 0, null, title);
							}
						} catch (Exception e) {
							Logger.e(TAG, e.getMessage(), e);
						}
					}
				});
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public ArrayAdapter<NewsComment> getAdapter() {
		// The adapter is built once, so the show flags are read only at creation. With the
		// defaults below, each row shows the article title.
		if (adapter == null) {
			adapter = new ArrayAdapterComment(getActivity());
			adapter.setShowSource(isShowsource());
			adapter.setShowTitle(isShowtitle());
		}
		return adapter;
	}
	
	public boolean isShowsource() {
		return false;
	}
	
	public boolean isShowtitle() {
		return true;
	}
}
