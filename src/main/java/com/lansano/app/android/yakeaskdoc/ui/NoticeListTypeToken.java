/*
 * Subclassing TypeToken keeps List<Message> at run time, so Gson can parse a JSON array of
 * notices.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.lansano.app.android.yakeaskdoc.entity.Message;

import java.util.List;

class NoticeListTypeToken extends com.google.gson.reflect.TypeToken<List<Message>> {
	final MyNoticeActivity.NoticeLoadTask loader;

	NoticeListTypeToken(MyNoticeActivity.NoticeLoadTask loader) {
		this.loader = loader;
	}
}
