/*
 * Captures List<Topic> as a Gson type token for reading a JSON array of topics; the owner field
 * only stores the creating task.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.google.gson.reflect.TypeToken;
import com.lansano.app.android.yakeaskdoc.entity.Topic;

import java.util.List;

class AuthorReplyListTypeToken extends TypeToken<List<Topic>> {
    final TopicDetailActivity.AuthorReplyListTask owner;
    AuthorReplyListTypeToken(TopicDetailActivity.AuthorReplyListTask owner) { this.owner = owner; }
}
