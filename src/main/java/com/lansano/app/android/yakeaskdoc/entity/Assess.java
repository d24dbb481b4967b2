package com.lansano.app.android.yakeaskdoc.entity;

import com.a.a.a.a_2;

/**
 * Each field holds the value as a string, including score and time fields, so callers parse it
 * themselves.
 */
public class Assess {
	@a_2
	public String cid;
	@a_2
	public String cureid;
	@a_2
	public String groupid;
	@a_2
	public String userid;
	@a_2
	public String username;
	@a_2
	public String addtime;
	@a_2
	public String uptime;
	@a_2
	public String usetime;
	@a_2
	public String face;
	@a_2
	public String province_name;
	@a_2
	public String city_name;
	@a_2
	public String score;
	@a_2
	public String istop;
	@a_2
	public String isuseful;
	@a_2
	public String liaoxiao;
	@a_2
	public String fuzuoyong;
	@a_2
	public String jiage;
	@a_2
	public String comment;
	
}
