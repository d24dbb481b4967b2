package com.lansano.app.android.yakeaskdoc.ui;

import com.google.gson.reflect.TypeToken;
import com.lansano.app.android.yakeaskdoc.entity.Topic;

import java.util.List;

/**
 * Gives Gson the full List<Topic> type, which a plain class literal would lose.
 */
class TopicListTypeTokenA extends TypeToken<List<Topic>> {
    final TopicDetailActivity.TopicUserTask owner;
    TopicListTypeTokenA(TopicDetailActivity.TopicUserTask owner) { this.owner = owner; }
}
