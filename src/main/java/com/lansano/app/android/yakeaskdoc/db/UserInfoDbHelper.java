package com.lansano.app.android.yakeaskdoc.db;

import android.content.Context;

/**
 * Opens userinfo.db at the absolute path MainActivity copies it to from res/raw, as AskdocDbHelper
 * opens iaskdocnew.db: the copied tables and rows are used as they are.
 */
public class UserInfoDbHelper extends AskdocDbHelper {

	/**
	 * Adds nothing: the same version 1 and no-op callbacks as AskdocDbHelper.
	 */
	public UserInfoDbHelper(Context context, String dbPath) {
		super(context, dbPath);
	}
}
