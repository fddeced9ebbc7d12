/*
 * Crash body: the shared fields plus exception_reason at index 15.
 */
package com.ixvezo.dzfs.log.template;

public class CrashLogTemplate extends BILogTemplate {
	public CrashLogTemplate() {
		super("exception_reason");
	}
}
