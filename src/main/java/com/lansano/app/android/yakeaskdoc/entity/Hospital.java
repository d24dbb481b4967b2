package com.lansano.app.android.yakeaskdoc.entity;

import com.a.a.a.a_2;

public class Hospital {
	@a_2
	public String id;
	/** 地址 */
	@a_2
	public String addr;
	/** 距离 */
	@a_2
	public String distance;
	/**
	 * This is an int, not a string like most fields, so a non-numeric value cannot be mapped here.
	 */
	@a_2
	public int hits;
	/** 医院等级 */
	@a_2
	public String hosplevel;
	/** 医院名称 */
	@a_2
	public String hospname;
	/** 纬度 */
	@a_2
	public String lat;
	/** 经度 */
	@a_2
	public String lng;
	/**
	 * This is a boxed Double, so it can be null when the value is absent.
	 */
	@a_2
	public Double pingjia;
	@a_2
	public String zhiding;
	@a_2
	public String smallpic;
	@a_2
	public String tesezhuanke;
	@a_2
	public String yewuleixing;

	@a_2
	public String isvip;
	@a_2
	public String keshiitem;
	@a_2
	public String leixing;
	@a_2
	public String tel;
	@a_2
	public String shangwutongurl;
	@a_2
	public String city;
	@a_2
	public String province;

}
