/*
 * Holds one topic or comment post, with its author, counters, flags, picture sizes and group data,
 * and makes it Parcelable, including as items inside Group's topic list. writeToParcel writes 35
 * strings with no field names or tags. TopicCreator reads them back purely by position. Adding,
 * removing or reordering a field therefore needs the same edit in both places, or every later
 * value lands in the wrong field and the rest of the parcel is read from the wrong offset.
 */
package com.lansano.app.android.yakeaskdoc.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Topic implements Parcelable {
	public String topicid;
	public String groupid;
	public String userid;
	public String title;
	/** 评论数 */
	public String count_comment;
	/**浏览次数 */
	public String count_view;
	/**喜欢数 */
	public String count_love;
	/**是否置顶主题 */
	public String istop;
	/**是否显示  */
	public String isshow;
	/**是否关闭 */
	public String isclose;
	/**标题显示的颜色 */
	public String color;
	public String isposts;
	/**是否有图片 */
	public String haspic;
	/** 话题时间 */
	public String addtime;
	/**更新时间 */
	public String uptime;
	/**用户名 */
	public String username;
	/**用户头像 */
	public String face;
	/** 话题内容 */
	public String content;
	/** 被回复者用户名 */
	public String referusername;
	/** 被回复的内容 */
	public String refercontent;
	/** 评论id */
	public String commentid;
	/** 被回复的评论id */
	public String referid;
	/** 用户头像小图 */
	public String photo;

	public String rolename;
	/** 关注数 */
	public String count_score;

	public String city_name;

	/** 帖子一张图片 */
	public String picaddr;
	public String pic_bwidth;
	public String pic_bheight;
	public String pic_swidth;
	public String pic_sheight;
	public String groupname;
	public String groupmname;
	public String hasjoined;
	public String adurl;

	/**
	 * TopicCreator calls this no-argument constructor first and then sets every field from the
	 * parcel.
	 */
	public Topic() {
		super();
	}

	/**
	 * Android looks up this static CREATOR by name, both for a lone Topic and for each item Group
	 * reads with readList.
	 */
	public static final Parcelable.Creator<Topic> CREATOR = new TopicCreator();

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(topicid);
		parcel.writeString(groupid);
		parcel.writeString(userid);
		// These trailing marks are zero-based positions: topicid is 0, so title is 3 and adurl is
		// 34. They match the marks in TopicCreator.
		parcel.writeString(title);// 3
		parcel.writeString(count_comment);// 4
		parcel.writeString(count_view);
		parcel.writeString(count_love);
		parcel.writeString(istop);
		parcel.writeString(isshow);
		parcel.writeString(isclose);// 9
		parcel.writeString(color);
		parcel.writeString(isposts);
		parcel.writeString(haspic);
		parcel.writeString(addtime);
		parcel.writeString(uptime);// 14
		parcel.writeString(username);
		parcel.writeString(face);
		parcel.writeString(content);
		parcel.writeString(referusername);
		parcel.writeString(refercontent);// 19
		parcel.writeString(commentid);
		parcel.writeString(referid);
		parcel.writeString(photo);
		parcel.writeString(rolename);
		parcel.writeString(count_score);// 24
		parcel.writeString(city_name);
		parcel.writeString(picaddr);
		parcel.writeString(pic_bwidth);
		parcel.writeString(pic_bheight);
		parcel.writeString(pic_swidth);// 29
		parcel.writeString(pic_sheight);
		parcel.writeString(groupname);
		parcel.writeString(groupmname);
		parcel.writeString(hasjoined);
		// adurl is the last value written, at position 34. Any new field must go after it here and
		// be read after it in TopicCreator.
		parcel.writeString(adurl);
	}

}
