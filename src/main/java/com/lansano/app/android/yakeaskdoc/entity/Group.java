/*
 * Holds one group with its display fields and its topic list, and makes it Parcelable so it can be
 * written into and rebuilt from an Android Parcel. writeToParcel writes eleven strings and then
 * the topic list. GroupCreator reads them back by position alone, so both sides must change
 * together.
 */
package com.lansano.app.android.yakeaskdoc.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Group implements Parcelable {
	public String groupid;
	public String paixu;
	public String groupname;
	public String groupmname;
	public String groupdesc;
	public String path;
	public String groupicon;
	public String count_topic;
	public String count_today;
	public String count_user;
	public String isshow;
	public ArrayList<Topic> topics;

	/**
	 * Android finds this static field by name when rebuilding a Group from a parcel.
	 */
	public static final Parcelable.Creator<Group> CREATOR = new GroupCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(groupid);
		parcel.writeString(paixu);
		parcel.writeString(groupname);
		parcel.writeString(groupmname);
		parcel.writeString(groupdesc);
		parcel.writeString(path);
		parcel.writeString(groupicon);
		parcel.writeString(count_topic);
		parcel.writeString(count_today);
		parcel.writeString(count_user);
		parcel.writeString(isshow);
		// writeList writes each Topic through Topic's own writeToParcel, so Topic's field order
		// also shapes this parcel.
		parcel.writeList(topics);
	}

}
