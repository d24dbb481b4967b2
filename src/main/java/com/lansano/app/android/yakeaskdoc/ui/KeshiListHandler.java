/*
 * Applies department lists from background loads to the activity's departments list on the
 * handler's thread. Messages 0, 1 and 2 each clear the list and refill it from obj. They then end
 * the load, refresh or more state of pullDownView, in that order of codes. A null obj leaves the
 * list untouched.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.ui.adapter.KeshiInfo;

import java.util.ArrayList;
import java.util.Iterator;

class KeshiListHandler extends Handler {
	private final HospkeshilistActivity activity;

	KeshiListHandler(HospkeshilistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.obj != null) {
				// Any exception in the update, such as a failed cast, is swallowed and the
				// indicator is still stopped.
				try {
					// The clear comes before the size check, so an empty result also empties the
					// shown departments and shows the no-data toast.
					activity.departments.clear();
					ArrayList<KeshiInfo> keshiInfoList = (ArrayList<KeshiInfo>) msg.obj;
					Iterator<KeshiInfo> keshiinfoiterator = keshiInfoList.iterator();
					if (keshiInfoList.size() > 0) {
						while (keshiinfoiterator.hasNext()) {
							KeshiInfo departMent = keshiinfoiterator.next();
							activity.departments.add(departMent);
						}
						activity.listAdapter.notifyDataSetChanged();
					} else {
						Log.v("hospkeshilist:", "没有取得医院科室数据");
						Toast.makeText(activity, "暂无更多医院科室信息！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
				}
			}

			// Reached whether or not obj was null, so the load indicator always ends after this
			// message.
			activity.pullDownView.notifyLoadComplete();

			break;

		case 1:
			if (msg.obj != null) {
				try {
					activity.departments.clear();
					ArrayList<KeshiInfo> keshiInfoList = (ArrayList<KeshiInfo>) msg.obj;
					Iterator<KeshiInfo> keshiinfoiterator = keshiInfoList.iterator();
					if (keshiInfoList.size() > 0) {
						while (keshiinfoiterator.hasNext()) {
							KeshiInfo departMent = keshiinfoiterator.next();
							activity.departments.add(departMent);
						}
						activity.listAdapter.notifyDataSetChanged();
					} else {
						Log.v("hospkeshilist:", "没有取得医院科室数据");
						Toast.makeText(activity, "暂无更多医院科室信息！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
				}
			}

			// Ends the pull-to-refresh indicator even when the refresh brought nothing.
			activity.pullDownView.notifyRefreshComplete();

			break;

		case 2:
			if (msg.obj != null) {
				try {
					// This case clears first too, so a more result replaces the departments rather
					// than adding to them.
					activity.departments.clear();
					ArrayList<KeshiInfo> keshiInfoList = (ArrayList<KeshiInfo>) msg.obj;
					Iterator<KeshiInfo> keshiinfoiterator = keshiInfoList.iterator();
					if (keshiInfoList.size() > 0) {
						while (keshiinfoiterator.hasNext()) {
							KeshiInfo departMent = keshiinfoiterator.next();
							activity.departments.add(departMent);
						}
						activity.listAdapter.notifyDataSetChanged();
					} else {
						Log.v("hospkeshilist:", "没有取得医院科室数据");
						Toast.makeText(activity, "暂无更多医院科室信息！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
				}
			}

			// Ends the more indicator whatever the outcome of the update.
			activity.pullDownView.notifyMoreComplete();

			break;

		default:
			break;
		}

		super.handleMessage(msg);
	}
}
