/*
 * A subclass only names its extra keys. build writes the 15 shared fields first and appends those
 * keys, so a crash log with one key has 16 fields, its reason at index 15. info must not be null,
 * since build reads it unchecked.
 */
package com.ixvezo.dzfs.log.template;

import com.ixvezo.dzfs.log.ClientInfo;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds a BI log body: logTime, optype, the client fields, then the type's own keys, joined by
 * '|'. A missing value is left empty.
 */
public abstract class BILogTemplate {
	private final String[] keys;

	protected BILogTemplate(String... keys) {
		this.keys = keys;
	}

	public String build(ClientInfo client, Map<String, String> info) {
		if (client == null) {
			// With no client, all 13 client fields come out empty instead of throwing.
			client = new ClientInfo();
		}
		String[] fields = {info.get("logTime"), info.get("optype"), client.channelId,
				client.subChannelId, client.regChannelId_uid, client.accountId, client.clientPlatForm,
				client.clientVersion, client.sdkVersion, client.phoneType, client.phoneOp,
				client.netType, client.clientIp, client.imei, client.imac};
		StringBuilder body = new StringBuilder(StringUtils.join(fields, '|'));
		for (String key : keys) {
			// A '|' inside any value would add a field when the body is split; the crash test
			// expects the reason to arrive with '|' removed.
			body.append('|').append(StringUtils.defaultString(info.get(key)));
		}
		return body.toString();
	}
}
