/*
 * BILogTemplate.build reads these public fields directly and lists them in its own fixed order.
 * That list, not the order declared here, sets each field's position in a log body.
 */
package com.ixvezo.dzfs.log;

/**
 * The client fields that every BI log carries, read from Unity's JSON.
 */
public class ClientInfo {
	public String channelId;
	public String subChannelId;
	/**
	 * The tests expect this to arrive as channelId_accountId, for example 1_42.
	 */
	public String regChannelId_uid;
	public String accountId;
	public String clientPlatForm;
	public String clientVersion;
	public String sdkVersion;
	public String phoneType;
	public String phoneOp;
	public String netType;
	public String clientIp;
	public String imei;
	public String imac;

	public String getChannelId() {
		return channelId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setRegChannelId_uid(String regChannelId_uid) {
		this.regChannelId_uid = regChannelId_uid;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
}
