/*
 * Holds eight strings set once in the constructor, with no setters; five getters read them back
 * under other names: getId gives cid, getPostId newsid, getContent comments and getDingCount
 * dingnums.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

/**
 * A news comment; the fields are named after the server's JSON keys.
 */
public class CommentItem {

	private String cid;
	private String newsid;
	private String typeid;
	private String comments;
	private String dingnums;	// 顶的票数
	private String ctime;
	private String city;		// 评论者所在城市
	private String status;

	public CommentItem(String cid, String newsid, String typeid, String comments,
			String dingnums, String ctime, String city, String status) {
		this.cid = cid;
		this.newsid = newsid;
		this.typeid = typeid;
		this.comments = comments;
		this.dingnums = dingnums;
		this.ctime = ctime;
		this.city = city;
		this.status = status;
	}
	public String getId() {
		return cid;
	}
	public String getPostId() {
		return newsid;
	}
	public String getContent() {
		return comments;
	}
	public String getDingCount() {
		return dingnums;
	}
	/**
	 * The label is the commenter's city, and this getter is the only one that reads it.
	 */
	public String getUserLabel() {
		return city;
	}
}
