/*
 * Gson type token for List<Topic>, for reading a JSON array of topics; the owner field just stores
 * the reply-list task.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.google.gson.reflect.TypeToken;
import com.lansano.app.android.yakeaskdoc.entity.Topic;

import java.util.List;

class ReplyListTypeToken extends TypeToken<List<Topic>> {
    final TopicDetailActivity.ReplyListTask owner;
    ReplyListTypeToken(TopicDetailActivity.ReplyListTask owner) { this.owner = owner; }
}
