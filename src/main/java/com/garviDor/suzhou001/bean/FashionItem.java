/*
 * Serializable record of one fashion item: a template, a title, content, an image, small images
 * and detail HTML. Only content and image can be read back; the other four fields have setters
 * only.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

public class FashionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String template;
	private String title;
	private String content;
	private String image;
	private String smallImages;
	private String detailHtml;

	public void setTemplate(String template) {
		this.template = template;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setSmallImages(String smallImages) {
		this.smallImages = smallImages;
	}

	public void setDetailHtml(String detailHtml) {
		this.detailHtml = detailHtml;
	}
}
