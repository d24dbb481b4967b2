package com.lansano.app.android.yakeaskdoc.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * This mirrors Group.writeToParcel step for step; any reordering shifts every later field.
 */
final class GroupCreator implements Parcelable.Creator<Group> {
	@Override
	@SuppressWarnings("unchecked")
	public Group createFromParcel(Parcel in) {
		Group mUser = new Group();
		mUser.groupid = in.readString();
		mUser.paixu = in.readString();
		mUser.groupname = in.readString();
		mUser.groupmname = in.readString();
		mUser.groupdesc = in.readString();
		mUser.path = in.readString();
		mUser.groupicon = in.readString();
		mUser.count_topic = in.readString();
		mUser.count_today = in.readString();
		mUser.count_user = in.readString();
		mUser.isshow = in.readString();
		// The list is created before reading because readList only appends to it. A null list that
		// was written comes back as an empty list.
		mUser.topics = new ArrayList<Topic>();
		// The Topic class loader is passed so Topic items can be found when the list is read.
		in.readList(mUser.topics, Topic.class.getClassLoader());
		return mUser;
	}

	@Override
	public Group[] newArray(int size) {
		return new Group[size];
	}
}
