/*
 * Rebuilds a Topic from a parcel written by Topic.writeToParcel by reading 35 strings into a fresh
 * Topic, strictly by position. Nothing in the parcel names the fields, so this read order must
 * match the write order exactly. One skipped or extra read shifts every later field and leaves the
 * parcel at the wrong offset for whatever follows it, such as the next Topic in Group's list.
 */
package com.lansano.app.android.yakeaskdoc.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class TopicCreator implements Parcelable.Creator<Topic> {
	@Override
	public Topic createFromParcel(Parcel parcel) {
		Topic topic = new Topic();
		topic.topicid = parcel.readString();
		topic.groupid = parcel.readString();
		topic.userid = parcel.readString();
		topic.title = parcel.readString();// 3
		topic.count_comment = parcel.readString();// 4
		topic.count_view = parcel.readString();
		topic.count_love = parcel.readString();
		topic.istop = parcel.readString();
		topic.isshow = parcel.readString();
		topic.isclose = parcel.readString();// 9
		topic.color = parcel.readString();
		topic.isposts = parcel.readString();
		topic.haspic = parcel.readString();
		topic.addtime = parcel.readString();
		topic.uptime = parcel.readString();// 14
		topic.username = parcel.readString();
		topic.face = parcel.readString();
		topic.content = parcel.readString();
		topic.referusername = parcel.readString();
		topic.refercontent = parcel.readString();// 19
		topic.commentid = parcel.readString();
		topic.referid = parcel.readString();
		topic.photo = parcel.readString();
		topic.rolename = parcel.readString();
		topic.count_score = parcel.readString();// 24
		topic.city_name = parcel.readString();
		topic.picaddr = parcel.readString();
		topic.pic_bwidth = parcel.readString();
		topic.pic_bheight = parcel.readString();
		topic.pic_swidth = parcel.readString();// 29
		topic.pic_sheight = parcel.readString();
		topic.groupname = parcel.readString();
		topic.groupmname = parcel.readString();
		topic.hasjoined = parcel.readString();
		// adurl is the 35th string, at zero-based position 34, and matches the last write in
		// Topic.
		topic.adurl = parcel.readString();// 34
		return topic;
	}

	@Override
	public Topic[] newArray(int size) {
		// Only allocates an array of null slots. Android fills it when it reads Parcelable arrays.
		return new Topic[size];
	}
}
