// Stand-in for the old Weibo REST client's User bean: the author of a status or comment, and the signed-in
// account's profile (description, gender "m" or "f", avatar URL).
package com.weibo.net.bean;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String name;
	private String description;
	private String gender;
	private String profileImageUrl;

	public User(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public User(String id, String name, String description, String gender, String profileImageUrl) {
		this(id, name);
		this.description = description;
		this.gender = gender;
		this.profileImageUrl = profileImageUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getGender() {
		return gender;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}
}
