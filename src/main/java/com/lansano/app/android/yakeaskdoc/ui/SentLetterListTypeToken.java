/*
 * Subclassing TypeToken keeps List<Message> at run time, so Gson can parse a JSON array of sent
 * letters.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.lansano.app.android.yakeaskdoc.entity.Message;

import java.util.List;

class SentLetterListTypeToken extends com.google.gson.reflect.TypeToken<List<Message>> {
	final MyLetterActivity.SentLetterListTask loader;

	SentLetterListTypeToken(MyLetterActivity.SentLetterListTask loader) {
		this.loader = loader;
	}
}
