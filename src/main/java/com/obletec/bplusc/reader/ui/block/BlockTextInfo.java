/*
 * Holds one title and subtitle pair as plain getters and setters with no checks, so either value
 * may be null.
 */
package com.obletec.bplusc.reader.ui.block;

public class BlockTextInfo {

	/**
	 * Title
	 */
	private String title;
	/**
	 * Subtitle
	 */
	private String subtitle;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
