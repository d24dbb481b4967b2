/*
 * Deletes one favorite row, matched by objectID, from the local SQLite database when tapped, then
 * has the owning activity reload its favorites so the list shows the removal.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lansano.app.android.yakeaskdoc.db.AskdocDbHelper;

class DeleteFavoriteClickListener implements View.OnClickListener {
	final FavoriteActivity.FavoriteAdapter owner;
	final String objectId;

	DeleteFavoriteClickListener(FavoriteActivity.FavoriteAdapter owner, String objectId) {
		this.owner = owner;
		this.objectId = objectId;
	}

	public void onClick(View v) {
		try {
			AskdocDbHelper dbHelper = new AskdocDbHelper(
					this.owner.activity,
					"/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db");
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The id is bound as a parameter rather than spliced into the SQL; any failure in
			// opening, deleting or reloading is caught and ignored, and the list stays as it was.
			db.execSQL("delete from favorite where objectID=?", new Object[] { this.objectId });
			db.close();
			this.owner.activity.loadFavorites();
		} catch (Exception e) {
		}
	}
}
