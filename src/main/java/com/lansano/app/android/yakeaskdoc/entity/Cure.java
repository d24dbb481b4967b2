/*
 * Gson-mapped record for one cure entry: ids, group names, text, add time, and counters such as
 * avg_rate, count_view, count_useful and count_comment. Every value is a String, so arithmetic or
 * sorting on the counters needs parsing first.
 */
package com.lansano.app.android.yakeaskdoc.entity;

import com.google.gson.annotations.Expose;

public class Cure {
	@Expose
	public String id;
	@Expose
	public String groupid;
	@Expose
	public String groupname;
	@Expose
	public String groupmname;
	@Expose
	public String curename;
	@Expose
	public String content;
	@Expose
	public String description;
	@Expose
	public String addtime;
	@Expose
	public String avg_rate;
	@Expose
	public String count_useful;
	@Expose
	public String count_comment;
	@Expose
	public String count_view;
	@Expose
	public String istop;
	@Expose
	public String leibie;
	@Expose
	public String count_useless;
	@Expose
	public String hasjoined;
}
