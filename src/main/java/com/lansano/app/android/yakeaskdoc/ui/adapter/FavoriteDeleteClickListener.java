/*
 * Built per favourite row with its index and object id; a click first drops the row from the
 * adapter's items, then deletes the matching favorite rows from iaskdocnew.db.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lansano.app.android.yakeaskdoc.db.AskdocDbHelper;

/**
 * Removes a favourite row from the list and from the local database.
 */
class FavoriteDeleteClickListener implements View.OnClickListener {
	final FavoriteAdapter owner;
	final int position;
	final String objectId;

	FavoriteDeleteClickListener(FavoriteAdapter owner, int position, String objectId) {
		this.owner = owner;
		this.position = position;
		this.objectId = objectId;
	}

	@Override
	public void onClick(View v) {
		// position must still be the row's index when the click comes, since remove(int) removes
		// by index.
		owner.items.remove(position);
		owner.notifyDataSetChanged();
		// Any database error is swallowed, so the row stays gone from the list even when the
		// delete fails.
		try {
			AskdocDbHelper dbh = new AskdocDbHelper(owner.context, "/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db");
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL("delete from favorite where objectID=?", new Object[] { objectId });
			db.close();
		} catch (Exception ex) {
		}
	}
}
