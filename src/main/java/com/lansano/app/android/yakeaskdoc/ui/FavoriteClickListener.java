/*
 * Saves the current news item as a local favorite on click. It opens the app's SQLite database at
 * a fixed path and inserts a favorite row only when no row already has the same objectname. It
 * then shows a confirmation toast.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lansano.app.android.yakeaskdoc.db.AskdocDbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class FavoriteClickListener implements View.OnClickListener 
{
	final NewsDetailActivity activity;

	FavoriteClickListener(NewsDetailActivity activity) 
	{
		this.activity = activity;
	}

	public void onClick(View view) 
	{
		String str_oid = String.valueOf(activity.id);
		String str_objectname = activity.title;

		SQLiteDatabase favoritedb = new AskdocDbHelper(activity,"/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db").getWritableDatabase();
		try
		{
			// Duplicates are detected by title, not by id, so two items with the same title share
			// one favorite row.
			Cursor cursor = favoritedb.rawQuery("SELECT objectname FROM favorite WHERE objectname= ? ",new String[]{str_objectname});
			// The pattern uses HH, a 24-hour clock, and the time zone is fixed to GMT+8 whatever
			// the device setting.
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			dateformat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String str_createtime = dateformat.format(new Date());
			if (cursor.getCount() == 0)
			{
				// objectType and favoriteName are fixed literals, and createTime is the GMT+8
				// timestamp computed above.
				favoritedb.execSQL("INSERT INTO favorite(oid,objectname,objectType,favoriteName,createTime) VALUES(?,?,'3','说吧',?)", new Object[]{str_oid, str_objectname, str_createtime});
			}
			cursor.close();
			favoritedb.close();
                
    	    // The toast shows whether or not a row was inserted. When any step above throws, the
    	    // catch only closes the database and no toast appears.
    	    activity.toastr("添加收藏成功！");
		}
		catch (Exception e){ favoritedb.close(); }
	}
}
