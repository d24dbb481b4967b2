/*
 * Subclassing TypeToken keeps List<User> at run time, so Gson can parse a JSON array of friends.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.lansano.app.android.yakeaskdoc.entity.User;

import java.util.List;

class FriendUserListTypeToken extends com.google.gson.reflect.TypeToken<List<User>> {
	final MyFriendActivity.FriendListTask loader;

	FriendUserListTypeToken(MyFriendActivity.FriendListTask loader) {
		this.loader = loader;
	}
}
