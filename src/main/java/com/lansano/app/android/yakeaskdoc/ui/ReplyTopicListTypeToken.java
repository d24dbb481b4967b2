/*
 * Subclassing TypeToken keeps List<Topic> at run time, so Gson can parse a JSON array for
 * MyReplyActivity's reply list.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.lansano.app.android.yakeaskdoc.entity.Topic;

import java.util.List;

class ReplyTopicListTypeToken extends com.google.gson.reflect.TypeToken<List<Topic>> {
	
	final MyReplyActivity.ReplyLoadTask loader;

	ReplyTopicListTypeToken(MyReplyActivity.ReplyLoadTask loader) {
		this.loader = loader;
	}
}
