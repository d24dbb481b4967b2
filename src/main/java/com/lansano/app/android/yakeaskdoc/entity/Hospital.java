/*
 * Gson-mapped hospital record: name, level, address, coordinates, distance and contact data as
 * Strings, hits as an int and pingjia as a boxed Double.
 */
package com.lansano.app.android.yakeaskdoc.entity;

import com.google.gson.annotations.Expose;

public class Hospital {
	@Expose
	public String id;
	/** 地址 */
	@Expose
	public String addr;
	/** 距离 */
	@Expose
	public String distance;
	@Expose
	public int hits;
	/** 医院等级 */
	@Expose
	public String hosplevel;
	/** 医院名称 */
	@Expose
	public String hospname;
	/** 纬度 */
	@Expose
	public String lat;
	/** 经度 */
	@Expose
	public String lng;
	/**
	 * Being a boxed Double, pingjia stays null when the JSON omits it or sends null, so check for
	 * null before unboxing.
	 */
	@Expose
	public Double pingjia;
	@Expose
	public String zhiding;
	@Expose
	public String smallpic;
	@Expose
	public String tesezhuanke;
	@Expose
	public String yewuleixing;

	@Expose
	public String isvip;
	@Expose
	public String keshiitem;
	@Expose
	public String leixing;
	@Expose
	public String tel;
	@Expose
	public String shangwutongurl;
	@Expose
	public String city;
	@Expose
	public String province;

}
