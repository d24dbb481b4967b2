/*
 * Three strings filled through setters; only getVersion reads one back, so the url and description
 * are stored here but cannot be read through this class.
 */
package com.lansano.app.android.yakeaskdoc.entity;

/**
 * The update description read from the server's updateinfo.xml.
 */
public class UpdateInfo {

	private String version;
	private String url;
	private String description;

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
