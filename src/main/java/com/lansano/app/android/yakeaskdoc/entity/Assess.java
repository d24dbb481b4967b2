/*
 * Carries one comment record mapped from JSON by Gson: ids for the record, its cure, group and
 * user, the poster's name, face and location, three times, and several score fields, all held as
 * Strings.
 */
package com.lansano.app.android.yakeaskdoc.entity;

import com.google.gson.annotations.Expose;

public class Assess {
	@Expose
	public String cid;
	@Expose
	public String cureid;
	@Expose
	public String groupid;
	@Expose
	public String userid;
	@Expose
	public String username;
	@Expose
	public String addtime;
	@Expose
	public String uptime;
	@Expose
	public String usetime;
	@Expose
	public String face;
	@Expose
	public String province_name;
	@Expose
	public String city_name;
	@Expose
	public String score;
	@Expose
	public String istop;
	@Expose
	public String isuseful;
	@Expose
	public String liaoxiao;
	@Expose
	public String fuzuoyong;
	@Expose
	public String jiage;
	@Expose
	public String comment;
	
}
