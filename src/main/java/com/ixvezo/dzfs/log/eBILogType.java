/*
 * getLogType is a linear scan over values(). The tests pass the number to LogMgr.sendLog as a
 * string and expect 9, which matches nothing, to be dropped.
 */
package com.ixvezo.dzfs.log;

/**
 * BI log types, numbered as Unity passes them to LogMgr.sendLog.
 */
public enum eBILogType {
	CrashLog(1),
	PatchFinish(2),
	PatchFail(3);

	private final int value;

	eBILogType(int value) {
		this.value = value;
	}

	/**
	 * Null for a number that names no type.
	 */
	public static eBILogType getLogType(int value) {
		for (eBILogType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
