/*
 * Rebuilds a User from a parcel written by User.writeToParcel by reading 32 values, by position,
 * into a fresh User. Each read must use the same type as its write: readInt for age and the count
 * fields, readString for the rest. Reading an int slot as a string, or the reverse, misreads that
 * slot and throws every later read off.
 */
package com.lansano.app.android.yakeaskdoc.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator<User> {
	@Override
	public User createFromParcel(Parcel parcel) {
		User mUser = new User();
		mUser.userid = parcel.readString();
		mUser.qqlogin = parcel.readString();
		mUser.qqnickname = parcel.readString();
		mUser.qqface = parcel.readString();
		mUser.username = parcel.readString();// 5
		mUser.rolename = parcel.readString();
		mUser.email = parcel.readString();
		mUser.sex = parcel.readString();
		// age is the ninth value and the first int, matching writeInt in User.
		mUser.age = parcel.readInt();
		mUser.province_name = parcel.readString();// 10
		mUser.city_name = parcel.readString();
		mUser.path = parcel.readString();
		mUser.face = parcel.readString();
		mUser.hasfollow = parcel.readString();
		mUser.signed = parcel.readString();// 15
		mUser.count_score = parcel.readInt();
		mUser.count_follow = parcel.readInt();
		mUser.count_followed = parcel.readInt();
		mUser.count_group = parcel.readInt();
		mUser.count_topic = parcel.readInt();// 20
		mUser.count_comment = parcel.readInt();
		mUser.isdoctor = parcel.readString();
		mUser.isadmin = parcel.readString();
		mUser.count_favtopic = parcel.readInt();
		mUser.count_notice = parcel.readInt();// 25
		mUser.count_message = parcel.readInt();
		mUser.onenotice = parcel.readString();
		mUser.onemessage = parcel.readString();
		mUser.count_result1 = parcel.readInt();
		mUser.count_result2 = parcel.readInt();
		mUser.groupname = parcel.readString();
		// hasblack is read last to match its last-place write, not its declared place near the top
		// of User.
		mUser.hasblack = parcel.readString();
		return mUser;
	}

	@Override
	public User[] newArray(int size) {
		return new User[size];
	}
}
