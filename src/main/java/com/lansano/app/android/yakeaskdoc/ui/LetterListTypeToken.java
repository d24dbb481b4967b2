/*
 * Subclassing TypeToken keeps List<Message> at run time, so Gson can parse a JSON array of letters
 * for MyLetterActivity.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.lansano.app.android.yakeaskdoc.entity.Message;

import java.util.List;

class LetterListTypeToken extends com.google.gson.reflect.TypeToken<List<Message>> {
	final MyLetterActivity.LetterListTask loader;

	LetterListTypeToken(MyLetterActivity.LetterListTask loader) {
		this.loader = loader;
	}
}
