/*
 * Removes a browsing-history record when its delete control is clicked. It opens the app database
 * at a fixed path, deletes zixuninfo rows whose itemid equals itemId, closes the handle and asks
 * the activity to reload its history. Any exception skips the reload without notice.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lansano.app.android.yakeaskdoc.db.AskdocDbHelper;

/**
 * Delete listener for browsing history items.
 * Deletes the history record from the SQLite DB, then reloads the history.
 */
class LiulanDeleteListener implements View.OnClickListener {

    /**
     * Bound as the only statement argument; every row sharing this itemid value is removed.
     */
    final String itemId;
    final LiulanActivity.HistoryAdapter adapter;

    LiulanDeleteListener(LiulanActivity.HistoryAdapter adapter,
            String itemId) {
        this.adapter = adapter;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
        try{
            SQLiteDatabase db = new AskdocDbHelper(this.adapter.activity, "/data/data/com.lansano.app.android.yakeaskdoc/data/" + "iaskdocnew.db").getWritableDatabase();
            db.execSQL("delete from zixuninfo where itemid=?", new Object[]{itemId});
            db.close();
            this.adapter.activity.loadHistory();
        } catch (Exception e) {
        }
    }
}
