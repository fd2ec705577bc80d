/*
 * Serializable user comment on a news article: id, text, hit count, time, nickname and the article
 * it belongs to. hits defaults to 0, and article stays null until it is set.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

public class NewsComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private int hits;
	private String time;
	private String nickName;
	/**
	 * The whole NewsArticle is serialized along with the comment, not just its id.
	 */
	private NewsArticle article;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public NewsArticle getArticle() {
		return article;
	}

	public void setArticle(NewsArticle article) {
		this.article = article;
	}
}
