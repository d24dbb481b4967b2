/*
 * Click handler for a browse-history row's delete control. It removes the row at its stored
 * position from the owning adapter's list and redraws the list. It then deletes the zixuninfo
 * record with the matching itemid from the local SQLite database.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lansano.app.android.yakeaskdoc.db.AskdocDbHelper;

class DeleteRecordListener implements View.OnClickListener {
	final BrowseHistoryAdapter owner;
	final int position ;
	final String itemId;
	DeleteRecordListener(BrowseHistoryAdapter browseHistoryAdapter, int pos,
			String itemId) {
		owner = browseHistoryAdapter;
		position = pos;
		this.itemId = itemId;
		
	}
	@Override
	public void onClick(View v) {
		owner.items.remove(position);//删除数据集合中的指定位置的元素  
		owner.notifyDataSetChanged();//刷新listview  
		try{
			AskdocDbHelper dbh = new AskdocDbHelper(owner.context, "/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db");
			SQLiteDatabase db = dbh.getWritableDatabase();
			// The itemid is passed as a bound argument, not concatenated into the SQL text.
			db.execSQL("delete from zixuninfo where itemid=?", new Object[]{itemId});
			db.close();
		}
		catch(Exception ex){}
	}
}
