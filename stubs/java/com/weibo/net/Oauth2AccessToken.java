// Stand-in for the old Weibo REST client's Oauth2AccessToken: an OAuth2 token whose expires_in (in seconds
// from now, as the sign-in returns it) becomes an absolute expiry in epoch ms.
package com.weibo.net;

public class Oauth2AccessToken extends Token {

	public Oauth2AccessToken(String token, String expiresIn, String refreshToken) {
		super(token, System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
	}
}
