/*
 * Holds a user profile with QQ login data, counters and flags, and makes it Parcelable.
 * writeToParcel writes 32 values, a mix of strings and ints, in an order that differs from the
 * field declarations. For example, qqnickname is written before qqface and hasblack is written
 * last. UserCreator reads them back by position alone, so any change needs the same position and
 * the same read or write type on both sides.
 */
package com.lansano.app.android.yakeaskdoc.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

	public String userid;
	/** qq登录标识，如果存在，则表示用户通过qq登录 */
	public String qqlogin;
	/** 是否该用户已被拉入黑名单 */
	public String hasblack;
	/** qq头像 */
	public String qqface;
	/** qq昵称 */
	public String qqnickname;
	public String username;
	public String rolename;
	/** 用户e-mail */
	public String email;
	public String sex;
	/**
	 * age and the count fields are ints and travel through writeInt and readInt. The flags and
	 * text fields stay Strings.
	 */
	public int age;
	public String province_name;
	public String city_name;
	public String path;
	public String face;
	/** 个人签名 */
	public String signed;
	/** 是否已关注该用户 */
	public String hasfollow;
	/** 被喜欢数 */
	public int count_score;
	/** 关注数 */
	public int count_follow;
	/** 被关注数 */
	public int count_followed;
	/** 所属小组数 */
	public int count_group;
	/** 发起的话题数 */
	public int count_topic;
	/** 评论数 */
	public int count_comment;
	/** 是否为医生 */
	public String isdoctor;
	/** 是否为管理员 */
	public String isadmin;
	/** 收藏的话题数 */
	public int count_favtopic;
	/** 未读消息数 */
	public int count_notice;
	/** 未读私信数 */
	public int count_message;
	/** 第一条系统通知，如果该字段非空，则表示收到一条系统通知 */
	public String onenotice;
	/** 第一条私信 */
	public String onemessage;
	/** 最大检查结果 */
	public int count_result1;
	/** 隐藏不用 */
	public int count_result2;
	/** 用户所属的一个组 */
	public String groupname;

	/**
	 * UserCreator calls this constructor first and then sets each field from the parcel.
	 */
	public User() {
		super();
	}

	/**
	 * Android looks up this static CREATOR by name to rebuild User objects.
	 */
	public static final Parcelable.Creator<User> CREATOR = new UserCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(userid);
		parcel.writeString(qqlogin);
		parcel.writeString(qqnickname);
		parcel.writeString(qqface);
		// Unlike Topic's, these marks count from one: userid is 1, so username is 5 and hasblack
		// is 32.
		parcel.writeString(username);// 5
		parcel.writeString(rolename);
		parcel.writeString(email);
		parcel.writeString(sex);
		// age is the first int in the stream. Changing its type here requires the matching read
		// call at the same place in UserCreator.
		parcel.writeInt(age);
		parcel.writeString(province_name);// 10
		parcel.writeString(city_name);
		parcel.writeString(path);
		parcel.writeString(face);
		parcel.writeString(hasfollow);
		parcel.writeString(signed);// 15
		parcel.writeInt(count_score);
		parcel.writeInt(count_follow);
		parcel.writeInt(count_followed);
		parcel.writeInt(count_group);
		parcel.writeInt(count_topic);// 20
		parcel.writeInt(count_comment);
		parcel.writeString(isdoctor);
		parcel.writeString(isadmin);
		parcel.writeInt(count_favtopic);
		parcel.writeInt(count_notice);// 25
		parcel.writeInt(count_message);
		parcel.writeString(onenotice);
		parcel.writeString(onemessage);
		parcel.writeInt(count_result1);
		parcel.writeInt(count_result2);// 30
		parcel.writeString(groupname);
		// hasblack is declared second but written last, so UserCreator must also read it last.
		parcel.writeString(hasblack);// 32

	}

}
