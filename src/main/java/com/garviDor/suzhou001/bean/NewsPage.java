package com.garviDor.suzhou001.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The article list is raw: callers mix AdView entries in with the articles.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class NewsPage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String cpage;
	private String epage;
	private String date;
	private List articlelist;

	public NewsPage() {
	}

	/** The list is copied, so entries removed from the copy stay in the original. */
	public NewsPage(NewsPage other) {
		this.id = other.id;
		this.cpage = other.cpage;
		this.epage = other.epage;
		this.date = other.date;
		this.articlelist = new ArrayList(other.articlelist);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCpage() {
		return cpage;
	}

	public void setCpage(String cpage) {
		this.cpage = cpage;
	}

	public String getEpage() {
		return epage;
	}

	public void setEpage(String epage) {
		this.epage = epage;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List getArticlelist() {
		return articlelist;
	}

	public void setArticlelist(List<NewsArticle> articlelist) {
		this.articlelist = articlelist;
	}
}
