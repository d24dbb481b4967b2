package com.lansano.app.android.yakeaskdoc.ui;

import com.google.gson.reflect.TypeToken;
import com.lansano.app.android.yakeaskdoc.entity.Topic;

import java.util.List;

/**
 * A second List<Topic> token, identical in type to UserSpaceTopicsType.
 */
class UserSpaceTopicsAltType extends TypeToken<List<Topic>> {
	final UserSpaceActivity.LoadUserTask owner;
	
	UserSpaceTopicsAltType(UserSpaceActivity.LoadUserTask owner) {
		this.owner = owner;
	}
}
