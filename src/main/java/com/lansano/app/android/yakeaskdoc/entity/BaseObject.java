/*
 * Gson target holding two group strings and a list of Group items.
 */
package com.lansano.app.android.yakeaskdoc.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 基类，因为接口返回的json不是一个自定义实体类，需要根据相关属性提取子json
 */
public class BaseObject {
	public String usergroup;
	public String defaultgroup;
	/**
	 * Gson fills this list from the JSON key rows, not from the field name.
	 */
	@SerializedName("rows")
	public List<Group> group;

}
