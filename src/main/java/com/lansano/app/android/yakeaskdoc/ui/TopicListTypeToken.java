package com.lansano.app.android.yakeaskdoc.ui;

import com.lansano.app.android.yakeaskdoc.entity.Topic;

import java.util.List;

/**
 * Subclassing TypeToken keeps List<Topic> at run time, so Gson can parse a JSON array for
 * MyTopicActivity.
 */
class TopicListTypeToken extends com.google.gson.reflect.TypeToken<List<Topic>> {
	final MyTopicActivity.TopicLoadTask loader;

	TopicListTypeToken(MyTopicActivity.TopicLoadTask loader) {
		this.loader = loader;
	}
}
