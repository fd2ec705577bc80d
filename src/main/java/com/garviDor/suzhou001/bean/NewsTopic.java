/*
 * Immutable pairing of a topic picture with its articles. The constructor keeps the list reference
 * as passed, so later changes by the caller show through getArticles.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;
import java.util.List;

public class NewsTopic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String picture;
	private List<NewsArticle> articles;

	public NewsTopic(String picture, List<NewsArticle> articles) {
		this.picture = picture;
		this.articles = articles;
	}

	public String getPicture() {
		return picture;
	}

	public List<NewsArticle> getArticles() {
		return articles;
	}
}
