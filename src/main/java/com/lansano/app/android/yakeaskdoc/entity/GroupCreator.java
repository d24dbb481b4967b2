/*
 * Rebuilds a Group from a parcel by reading its eleven strings in the same order
 * Group.writeToParcel wrote them, then its topic list. A mismatch would shift every later value
 * into the wrong field.
 */
package com.lansano.app.android.yakeaskdoc.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class GroupCreator implements Parcelable.Creator<Group> {
	@Override
	@SuppressWarnings("unchecked")
	public Group createFromParcel(Parcel in) {
		Group group = new Group();
		group.groupid = in.readString();
		group.paixu = in.readString();
		group.groupname = in.readString();
		group.groupmname = in.readString();
		group.groupdesc = in.readString();
		group.path = in.readString();
		group.groupicon = in.readString();
		group.count_topic = in.readString();
		group.count_today = in.readString();
		group.count_user = in.readString();
		group.isshow = in.readString();
		// readList fills an existing list, so a fresh one is created first. Topic's class loader
		// lets it find Topic's CREATOR to rebuild each item.
		group.topics = new ArrayList<Topic>();
		in.readList(group.topics, Topic.class.getClassLoader());
		return group;
	}

	@Override
	public Group[] newArray(int size) {
		return new Group[size];
	}
}
