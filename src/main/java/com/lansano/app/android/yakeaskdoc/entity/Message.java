package com.lansano.app.android.yakeaskdoc.entity;

import com.a.a.a.a_2;

/**
 * The username, face and hasjoined fields describe the other party, not the current user.
 */
public class Message {
	/** 消息id */
	@a_2
	public String messageid;
	// 消息时间
	@a_2
	public String addtime;
	// 是否已读
	@a_2
	public String isread;
	// 另一用户的用户名
	@a_2
	public String username;
	@a_2
	public String userid;
	@a_2
	public String touserid;
	// 对方头像URL
	@a_2
	public String face;
	// 消息内容
	@a_2
	public String content;
	/** 话题id */
	@a_2
	public String topicid;
	// 是否加入过私密小组
	@a_2
	public String hasjoined;

}
