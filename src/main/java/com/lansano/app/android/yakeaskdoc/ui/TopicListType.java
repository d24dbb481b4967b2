/*
 * Gson TypeToken subclass that captures List<Topic> at runtime, so topic JSON can be parsed into a
 * typed list.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.google.gson.reflect.TypeToken;
import com.lansano.app.android.yakeaskdoc.entity.Topic;

import java.util.List;

class TopicListType extends TypeToken<List<Topic>> {
	final GroupDetailActivity.TopicListTask owner;
	
	TopicListType(GroupDetailActivity.TopicListTask owner) {
		this.owner = owner;
	}
}
