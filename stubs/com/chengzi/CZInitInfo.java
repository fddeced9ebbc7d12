// Stand-in for the login/pay SDK's init settings.
package com.chengzi;

public class CZInitInfo {
	String appId;
	String appKey;
	int languageType;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setLanguageType(int languageType) {
		this.languageType = languageType;
	}
}
