package com.lansano.app.android.yakeaskdoc.entity;

import com.a.a.a.a_2;

/**
 * All values, including averages and counts, are kept as strings here.
 */
public class Cure {
	@a_2
	public String id;
	@a_2
	public String groupid;
	@a_2
	public String groupname;
	@a_2
	public String groupmname;
	@a_2
	public String curename;
	@a_2
	public String content;
	@a_2
	public String description;
	@a_2
	public String addtime;
	@a_2
	public String avg_rate;
	@a_2
	public String count_useful;
	@a_2
	public String count_comment;
	@a_2
	public String count_view;
	@a_2
	public String istop;
	@a_2
	public String leibie;
	@a_2
	public String count_useless;
	@a_2
	public String hasjoined;
}
