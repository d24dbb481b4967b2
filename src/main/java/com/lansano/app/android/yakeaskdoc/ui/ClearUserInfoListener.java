/*
 * Handles a dialog button by resetting the stored user row to an empty, logged-out state. It then
 * clears the application's login user id and finishes screens through ActivityCollector.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.lansano.app.android.yakeaskdoc.ActivityCollector;
import com.lansano.app.android.yakeaskdoc.db.UserInfoDbHelper;

class ClearUserInfoListener implements DialogInterface.OnClickListener {
    final PrivatePwdActivity activity;
    ClearUserInfoListener(PrivatePwdActivity activity) { this.activity = activity; }

    public void onClick(DialogInterface dialog, int which) {
        String path = "/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db";
        UserInfoDbHelper dbHelper = new UserInfoDbHelper(this.activity, path);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The row with mid '0' is overwritten rather than deleted, so later reads still find one
        // row, now with userid '0' and the private password switched off.
        db.execSQL("UPDATE user SET userid= '0', username='', pwd='', email='', sex='', province_name='', city_name='', islogin='0', privatepwd='', isopenprivatepwd='0' WHERE mid='0'");
        db.close();
        // The user data is marked as not yet loaded, so the next screen reads the cleared row.
        this.activity.mApplication.setLoginUserId(null);
        // Finishing comes last, so the database write and the in-memory reset are both done before
        // any screen closes.
        ActivityCollector.getInstance().finishAll((Context) this.activity);
    }
}
