/*
 * Serializable record of one news article as the lists and the reader use it. It holds text
 * fields, picture paths at three sizes, a comment count kept as a String, a favourites id, a video
 * source and topic flags. Only getDetailHtml derives a value: it falls back to a live-article path
 * built from id. Category and content can be set but have no getters here.
 */
package com.garviDor.suzhou001.bean;

import com.garviDor.suzhou001.data.LiveNewsServiceCenter;
import java.io.Serializable;

public class NewsArticle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String subTitle;
	private String headNote;
	private String source;
	private String author;
	private String date;
	private String category;
	private String iconPicture;
	private String smallPicture;
	private String largePicture;
	private String abstracts;
	/**
	 * Kept as a String, so an empty or missing count is passed through rather than turned into 0.
	 */
	private String commentNumber;
	private String favoritesID;
	private String videoSource;
	private String content;
	/**
	 * topic and pushed default to false and topicId to 0 until a parser sets them.
	 */
	private boolean topic;
	private boolean pushed;
	private int topicId;
	private String detailHtml;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getHeadNote() {
		return headNote;
	}

	public void setHeadNote(String headNote) {
		this.headNote = headNote;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getIconPicture() {
		return iconPicture;
	}

	public void setIconPicture(String iconPicture) {
		this.iconPicture = iconPicture;
	}

	public String getSmallPicture() {
		return smallPicture;
	}

	public void setSmallPicture(String smallPicture) {
		this.smallPicture = smallPicture;
	}

	public String getLargePicture() {
		return largePicture;
	}

	public void setLargePicture(String largePicture) {
		this.largePicture = largePicture;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

	public String getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}

	public String getFavoritesID() {
		return favoritesID;
	}

	public void setFavoritesID(String favoritesID) {
		this.favoritesID = favoritesID;
	}

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isTopic() {
		return topic;
	}

	public void setTopic(boolean topic) {
		this.topic = topic;
	}

	public boolean isPushed() {
		return pushed;
	}

	public void setPushed(boolean pushed) {
		this.pushed = pushed;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public void setDetailHtml(String detailHtml) {
		this.detailHtml = detailHtml;
	}

	/**
	 * Live-news records carry no DetailHtml; the reader then fetches the live-article path.
	 */
	public String getDetailHtml() {
		// The fallback is neither stored nor cached. detailHtml stays null, and every call
		// rebuilds the path from whatever id holds at that moment.
		return detailHtml != null ? detailHtml : LiveNewsServiceCenter.getLiveArticleUrl(id);
	}
}
