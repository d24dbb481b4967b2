package com.lansano.app.android.yakeaskdoc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database (iaskdocnew.db, and userinfo.db through UserInfoDbHelper) at the absolute path MainActivity copies it to from res/raw. The copied
 * tables and rows are used as they are, so creating, upgrading and downgrading do nothing.
 */
public class AskdocDbHelper extends SQLiteOpenHelper {

	/**
	 * onUpgrade changes no schema, so raising this would only change the stored version number.
	 */
	private static final int VERSION = 1;

	public AskdocDbHelper(Context context, String dbPath) {
		// The null factory selects the default cursor; dbPath is a full path, not a name under the
		// databases directory.
		super(context, dbPath, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Overridden because the default onDowngrade throws when the file carries a newer version.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
