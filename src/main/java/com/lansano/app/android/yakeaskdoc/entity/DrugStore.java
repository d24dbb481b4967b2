package com.lansano.app.android.yakeaskdoc.entity;

import com.a.a.a.a_2;

/**
 * Coordinates and distance are strings; parse them before doing any maths.
 */
public class DrugStore {

	/** 百度地图uid */
	@a_2
	public String uid;
	/** 药店名 */
	@a_2
	public String name;
	/** 地址 */
	@a_2
	public String address;
	/** 纬度 */
	@a_2
	public String lat;
	/** 经度 */
	@a_2
	public String lng;
	/** 距离 */
	@a_2
	public String distance;
	/** 详细信息URL */
	@a_2
	public String detail_url;

}
