package com.lansano.app.android.yakeaskdoc.entity;

import com.a.a.a.a_2;

/**
 * 药品详情页面实体类
 */
public class Drug {
	/**
	 * 药品id
	 */
	@a_2
	public String id;
	/**
	 * 所属组id
	 */
	@a_2
	public String groupid;
	/** 所属组名 */
	@a_2
	public String groupname;
	/** 所属组名 */
	@a_2
	public String groupmname;
	/** 药品名 */
	@a_2
	public String curename;
	/** 药品类型 */
	@a_2
	public String leibie;
	/** 药品详情 */
	@a_2
	public String content;
	/** 药品取消收藏或收藏的时间 */
	@a_2
	public String favtime;
	/** 小图 */
	@a_2
	public String smallpic;
	/** 参与人数 */
	@a_2
	public String count_users;
	/** 平均总评分（满分为5） */
	@a_2
	public String avg_score;
	/** 平均疗效评分（满分为5） */
	@a_2
	public double avg_liaoxiao;
	/** 平均副作用评分（满分为5） */
	@a_2
	public double avg_fuzuoyong;
	/** 平均价格评分（满分为5） */
	@a_2
	public double avg_jiage;
	/** 购买药品网址 */
	@a_2
	public String buyurl;
	/** 更新时间 */
	@a_2
	public String uptime;
	/** 是否显示 */
	@a_2
	public String isshow;
	/** 是否置顶 */
	@a_2
	public String istop;
	/** 评论数 */
	@a_2
	public int count_comment;
	/** 是否参加 */
	@a_2
	public String hasjoined;
	/** 访问量 */
	@a_2
	public int count_view;
	/** OTC和RX */
	@a_2
	public String otcrx;
}
