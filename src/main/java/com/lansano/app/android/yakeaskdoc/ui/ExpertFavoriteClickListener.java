/*
 * Saves the current expert as a favourite when clicked. The key is the hospital name and expert
 * name joined by a hyphen. A row with objectType 2 is inserted only if no favourite with that key
 * exists, so repeated clicks add no duplicates. The success toast shows for new and existing
 * favourites alike; if anything throws, the database is closed and no message appears.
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

class ExpertFavoriteClickListener implements View.OnClickListener {
	private final HospExpertdetailActivity activity;

	ExpertFavoriteClickListener(HospExpertdetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		SQLiteDatabase database = new AskdocDbHelper(activity,
				"/data/data/" + "com.lansano.app.android.yakeaskdoc"
						+ "/data/" + "iaskdocnew.db").getWritableDatabase();
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT objectname FROM favorite WHERE objectname= ? ",
							new String[] { activity.hospname + "-" + activity.expertname });
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String createTime = df.format(new Date());
			// Example: hospname A and expertname B give the key A-B; a second click finds one row
			// and skips the insert.
			if (cursor.getCount() == 0) {
				database.execSQL("INSERT INTO favorite(oid,objectname,objectType,favoriteName,createTime) VALUES(?,?,'2',?,?)",
						new Object[] { activity.id,
								activity.hospname + "-" + activity.expertname,
								"专家", createTime });
			}
			cursor.close();
			database.close();
			activity.toastr("添加收藏成功！");
		} catch (Exception e) {
			database.close();
		}
		
	}

}
