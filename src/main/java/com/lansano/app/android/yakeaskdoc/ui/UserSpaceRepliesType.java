/*
 * Gson TypeToken subclass that holds the runtime type List<Topic>, so a JSON array can be read
 * into a typed list of topics.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.google.gson.reflect.TypeToken;
import com.lansano.app.android.yakeaskdoc.entity.Topic;

import java.util.List;

class UserSpaceRepliesType extends TypeToken<List<Topic>> {
	final UserSpaceActivity.LoadUserTask owner;
	
	UserSpaceRepliesType(UserSpaceActivity.LoadUserTask owner) {
		this.owner = owner;
	}
}
