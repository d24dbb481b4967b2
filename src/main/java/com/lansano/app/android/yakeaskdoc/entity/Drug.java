package com.lansano.app.android.yakeaskdoc.entity;

import com.google.gson.annotations.Expose;

/**
 * 药品详情页面实体类
 */
public class Drug {
	/**
	 * 药品id
	 */
	@Expose
	public String id;
	/**
	 * 所属组id
	 */
	@Expose
	public String groupid;
	/** 所属组名 */
	@Expose
	public String groupname;
	/** 所属组名 */
	@Expose
	public String groupmname;
	/** 药品名 */
	@Expose
	public String curename;
	/** 药品类型 */
	@Expose
	public String leibie;
	/** 药品详情 */
	@Expose
	public String content;
	/** 药品取消收藏或收藏的时间 */
	@Expose
	public String favtime;
	/** 小图 */
	@Expose
	public String smallpic;
	/** 参与人数 */
	@Expose
	public String count_users;
	/** 平均总评分（满分为5） */
	@Expose
	public String avg_score;
	/** 平均疗效评分（满分为5） */
	@Expose
	public double avg_liaoxiao;
	/** 平均副作用评分（满分为5） */
	@Expose
	public double avg_fuzuoyong;
	/** 平均价格评分（满分为5） */
	@Expose
	public double avg_jiage;
	/** 购买药品网址 */
	@Expose
	public String buyurl;
	/** 更新时间 */
	@Expose
	public String uptime;
	/** 是否显示 */
	@Expose
	public String isshow;
	/** 是否置顶 */
	@Expose
	public String istop;
	/** 评论数 */
	@Expose
	public int count_comment;
	/** 是否参加 */
	@Expose
	public String hasjoined;
	/** 访问量 */
	@Expose
	public int count_view;
	/** OTC和RX */
	@Expose
	public String otcrx;
}
