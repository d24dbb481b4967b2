/*
 * Gson-mapped message record: message and topic ids, userid and touserid, the add time, a read
 * flag, the content, and the other user's name and face. Every value is held as a String.
 */
package com.lansano.app.android.yakeaskdoc.entity;

import com.google.gson.annotations.Expose;

public class Message {
	/** 消息id */
	@Expose
	public String messageid;
	// 消息时间
	@Expose
	public String addtime;
	// 是否已读
	@Expose
	public String isread;
	// 另一用户的用户名
	@Expose
	public String username;
	@Expose
	public String userid;
	@Expose
	public String touserid;
	// 对方头像URL
	@Expose
	public String face;
	// 消息内容
	@Expose
	public String content;
	/** 话题id */
	@Expose
	public String topicid;
	// 是否加入过私密小组
	@Expose
	public String hasjoined;

}
