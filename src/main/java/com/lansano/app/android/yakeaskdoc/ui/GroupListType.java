/*
 * Gson TypeToken subclass that captures the generic type List<Group> at runtime, so JSON can be
 * parsed into a typed list of groups.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.google.gson.reflect.TypeToken;
import com.lansano.app.android.yakeaskdoc.entity.Group;

import java.util.List;

class GroupListType extends TypeToken<List<Group>> {
	
	final GroupDetailActivity.GroupInfoTask owner;
	
	GroupListType(GroupDetailActivity.GroupInfoTask owner) {
		this.owner = owner;
	}
}
