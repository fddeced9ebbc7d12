// Stand-in for the login/pay SDK's signed-in user.
package com.chengzi;

public class CZUser {
	static String uid;
	static String token;

	public static String getUid() {
		return uid;
	}

	public static String getToken() {
		return token;
	}
}
