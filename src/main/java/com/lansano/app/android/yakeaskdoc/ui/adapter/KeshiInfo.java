/*
 * Holds a department title and an optional code. Only the title is set by the constructor, so
 * getCode returns null until setCode is called.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

public class KeshiInfo {

	private String title;	// 科室
	private String code;	// 科室代码
	
	public KeshiInfo(String title){
		this.title = title;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
