/*
 * Subclassing TypeToken keeps List<Topic> at run time, so Gson can parse a JSON array into topics.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.lansano.app.android.yakeaskdoc.entity.Topic;

import java.util.List;

class CollectTopicListTypeToken extends com.google.gson.reflect.TypeToken<List<Topic>> {
	
	final MyCollectActivity.LoadTopicsTask loader;

	CollectTopicListTypeToken(MyCollectActivity.LoadTopicsTask loader) {
		this.loader = loader;
	}
}
