/*
 * Applies expert lists from the loader threads to the activity's experts list on the handler's
 * thread. Messages 0 (first load) and 1 (refresh) replace the list, and message 2 (next page)
 * appends to it. Each case then tells pullDownView that the matching load, refresh or more
 * operation has ended. A null obj, sent by a loader on failure, leaves the list as it was.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.ui.adapter.ExpertInfo;

import java.util.ArrayList;
import java.util.Iterator;

class ExpertListHandler extends Handler {
	private final HospExpertlistActivity activity;

	ExpertListHandler(HospExpertlistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.obj != null) {
				// Any exception inside the update, such as a failed cast, is swallowed and the
				// indicator below is still stopped.
				try {
					activity.experts.clear();
					ArrayList<ExpertInfo> expertList = (ArrayList<ExpertInfo>) msg.obj;
					Iterator<ExpertInfo> expertinfoiterator = expertList.iterator();
					if (expertList.size() > 0) {
						while (expertinfoiterator.hasNext()) {
							ExpertInfo expertinfo = expertinfoiterator.next();
							activity.experts.add(expertinfo);
						}
					} else {
						Log.v("hospkeshilist:", "没有取得专家数据");
						Toast.makeText(activity, "暂无更多医院专家信息！", Toast.LENGTH_SHORT)
								.show();
					}
					// The adapter is notified even for an empty result, because the list was just
					// cleared.
					activity.listAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}

			// Reached whether or not data arrived, so the pull-down indicator stops after failures
			// too.
			activity.pullDownView.notifyLoadComplete();

			break;

		case 1:
			if (msg.obj != null) {
				try {
					activity.experts.clear();
					ArrayList<ExpertInfo> expertList = (ArrayList<ExpertInfo>) msg.obj;
					Iterator<ExpertInfo> expertinfoiterator = expertList.iterator();
					if (expertList.size() > 0) {
						while (expertinfoiterator.hasNext()) {
							ExpertInfo expertinfo = expertinfoiterator.next();
							activity.experts.add(expertinfo);
						}
					} else {
						Log.v("hospkeshilist:", "没有取得专家数据");
						Toast.makeText(activity, "暂无更多医院专家信息！", Toast.LENGTH_SHORT)
								.show();
					}
					activity.listAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}

			activity.pullDownView.notifyRefreshComplete();

			break;

		case 2:
			if (msg.obj != null) {
				try {
					// No clear in this case: the new page goes after the rows already shown.
					ArrayList<ExpertInfo> expertList = (ArrayList<ExpertInfo>) msg.obj;
					Iterator<ExpertInfo> expertinfoiterator = expertList.iterator();
					if (expertList.size() > 0) {
						while (expertinfoiterator.hasNext()) {
							ExpertInfo expertinfo = expertinfoiterator.next();
							activity.experts.add(expertinfo);
						}
						// Only notified when rows were added; an empty page leaves the shown list
						// unchanged and only shows the toast.
						activity.listAdapter.notifyDataSetChanged();
					} else {
						Log.v("hospkeshilist:", "没有取得专家数据");
						Toast.makeText(activity, "暂无更多医院专家信息！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
				}
			}

			activity.pullDownView.notifyMoreComplete();

			break;

		default:
			break;
		}

		super.handleMessage(msg);
	}
}
