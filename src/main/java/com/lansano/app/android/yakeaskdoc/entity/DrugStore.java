/*
 * Gson-mapped drug store record. lat, lng and distance are Strings, so placing it on a map or
 * sorting by distance must parse them first.
 */
package com.lansano.app.android.yakeaskdoc.entity;

import com.google.gson.annotations.Expose;

public class DrugStore {

	/** 百度地图uid */
	@Expose
	public String uid;
	/** 药店名 */
	@Expose
	public String name;
	/** 地址 */
	@Expose
	public String address;
	/** 纬度 */
	@Expose
	public String lat;
	/** 经度 */
	@Expose
	public String lng;
	/** 距离 */
	@Expose
	public String distance;
	/** 详细信息URL */
	@Expose
	public String detail_url;

}
