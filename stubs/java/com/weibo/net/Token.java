// Stand-in for the old Weibo REST client's Token: an access token and its expiry (epoch ms).
package com.weibo.net;

public class Token {

	private final String token;
	private final long expiresIn;

	public Token(String token, long expiresIn) {
		this.token = token;
		this.expiresIn = expiresIn;
	}

	public String getToken() {
		return token;
	}

	/** The absolute expiry time in epoch milliseconds. */
	public long getExpiresIn() {
		return expiresIn;
	}
}
