/*
 * Serializable saved draft: text, a location, the time it was saved and two lists for image paths
 * and image names. The setters keep the list references as given, and nothing here keeps the two
 * lists the same length.
 */
package com.garviDor.suzhou001.nsb.bean;

import java.io.Serializable;
import java.util.List;

public class DraftsData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String location;
	private String savedTime;
	private List<String> imagePath;
	private List<String> imageName;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSavedTime() {
		return savedTime;
	}

	public void setSavedTime(String savedTime) {
		this.savedTime = savedTime;
	}

	public List<String> getImagePath() {
		return imagePath;
	}

	public void setImagePath(List<String> imagePath) {
		this.imagePath = imagePath;
	}

	public List<String> getImageName() {
		return imageName;
	}

	public void setImageName(List<String> imageName) {
		this.imageName = imageName;
	}
}
