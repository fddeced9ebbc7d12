/*
 * Patch-failure body: patch_version at index 15, exception_reason at 16.
 */
package com.ixvezo.dzfs.log.template;

public class PatchFailLogTemplate extends BILogTemplate {
	public PatchFailLogTemplate() {
		super("patch_version", "exception_reason");
	}
}
