/*
 * Receives the fetched ratings on the UI thread and puts them into the activity's list. For
 * message 0 with a non-null list, it replaces items with the list's entries and refreshes the
 * adapter. An empty list instead logs a line and shows a toast saying there are no more ratings. A
 * null list, which the fetch task sends on failure, changes nothing.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class RatingListHandler extends Handler {
    final PingjialistActivity activity;
    RatingListHandler(PingjialistActivity activity) { this.activity = activity; }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj != null)
                    try {
                        this.activity.items.clear();
                        ArrayList list = (ArrayList) msg.obj;
                        Iterator iterator = list.iterator();
                        if (list.size() > 0) {
                            while (iterator.hasNext()) {
                                HashMap item = (HashMap) iterator.next();
                                this.activity.items.add(item);
                            }
                            this.activity.adapter.notifyDataSetChanged();
                            // Breaking here skips the empty-list log and toast below.
                            break;
                        }
                        Log.v("hosplist:", "没有取得评价数据");
                        Toast.makeText(this.activity, "暂无更多评价信息！", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
        }
    }
}
