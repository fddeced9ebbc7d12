/*
 * Patch-success body: the shared fields plus patch_version at index 15.
 */
package com.ixvezo.dzfs.log.template;

public class PatchSuccessLogTemplate extends BILogTemplate {
	public PatchSuccessLogTemplate() {
		super("patch_version");
	}
}
