/*
 * Gson type token for List<Topic> that lets a JSON topic array be read as a typed list; owner only
 * records the detail task.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.google.gson.reflect.TypeToken;
import com.lansano.app.android.yakeaskdoc.entity.Topic;

import java.util.List;

class TopicDetailTypeToken extends TypeToken<List<Topic>> {
    final TopicDetailActivity.TopicDetailTask owner;
    TopicDetailTypeToken(TopicDetailActivity.TopicDetailTask owner) { this.owner = owner; }
}
