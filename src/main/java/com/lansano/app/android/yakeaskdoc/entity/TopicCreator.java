package com.lansano.app.android.yakeaskdoc.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This mirrors Topic.writeToParcel exactly; fields are read by position, so one missing or extra
 * read misaligns all later fields.
 */
final class TopicCreator implements Parcelable.Creator<Topic> {
	@Override
	public Topic createFromParcel(Parcel parcel) {
		// The new Topic starts with all fields null; every field is then overwritten from the
		// parcel.
		Topic mUser = new Topic();
		mUser.topicid = parcel.readString();
		mUser.groupid = parcel.readString();
		mUser.userid = parcel.readString();
		mUser.title = parcel.readString();// 3
		mUser.count_comment = parcel.readString();// 4
		mUser.count_view = parcel.readString();
		mUser.count_love = parcel.readString();
		mUser.istop = parcel.readString();
		mUser.isshow = parcel.readString();
		mUser.isclose = parcel.readString();// 9
		mUser.color = parcel.readString();
		mUser.isposts = parcel.readString();
		mUser.haspic = parcel.readString();
		mUser.addtime = parcel.readString();
		mUser.uptime = parcel.readString();// 14
		mUser.username = parcel.readString();
		mUser.face = parcel.readString();
		mUser.content = parcel.readString();
		mUser.referusername = parcel.readString();
		mUser.refercontent = parcel.readString();// 19
		mUser.commentid = parcel.readString();
		mUser.referid = parcel.readString();
		mUser.photo = parcel.readString();
		mUser.rolename = parcel.readString();
		mUser.count_score = parcel.readString();// 24
		mUser.city_name = parcel.readString();
		mUser.picaddr = parcel.readString();
		mUser.pic_bwidth = parcel.readString();
		mUser.pic_bheight = parcel.readString();
		mUser.pic_swidth = parcel.readString();// 29
		mUser.pic_sheight = parcel.readString();
		mUser.groupname = parcel.readString();
		mUser.groupmname = parcel.readString();
		mUser.hasjoined = parcel.readString();
		mUser.adurl = parcel.readString();// 34
		return mUser;
	}

	@Override
	public Topic[] newArray(int size) {
		return new Topic[size];
	}
}
