/*
 * Turns results posted by the fetch runnables into screen launches: what 0 and 1 carry a
 * HospitalItem and open HospDetailActivity, and what 2 carries an ExpertInfo and opens
 * HospExpertdetailActivity. Each item is copied field by field into a Bundle of strings, which the
 * detail screen receives as intent extras. A null obj, which the runnables post after a failed
 * request, starts nothing, and any other what value is ignored.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lansano.app.android.yakeaskdoc.ui.adapter.ExpertInfo;
import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalItem;

class CollectHandler extends Handler {
	
	/**
	 * Serves both as the Context for each Intent and as the activity that launches it.
	 */
	final MyCollectActivity activity;

	CollectHandler(MyCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle;
		Intent intent;
		// The hospital cases 0 and 1 build the same fourteen extras. Only case 1 wraps the work in
		// a try that prints any exception, while case 2 catches its exception without printing it.
		switch (msg.what) {
		case 0:
			if (msg.obj != null) {
				HospitalItem item = (HospitalItem) msg.obj;
				bundle = new Bundle();
				bundle.putString("id", item.getId());
				bundle.putString("hospname", item.getHospname());
				bundle.putString("hosplevel", item.getHosplevel());
				bundle.putString("leixing", item.getLeixing());
				bundle.putString("yewuleixing", item.getYewuleixing());
				bundle.putString("province", item.getProvince());
				bundle.putString("city", item.getCity());
				bundle.putString("shangwutongurl", item.getShangwutongurl());
				bundle.putString("smallpic", item.getSmallpic());
				bundle.putString("zhiding", item.getZhiding());
				bundle.putString("isvip", item.getIsvip());
				bundle.putString("pingjia", item.getPingjia());
				bundle.putString("addr", item.getAddr());
				bundle.putString("tel", item.getTel());
				intent = new Intent(activity, HospDetailActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
			break;
		case 1:
			if (msg.obj != null) {
				try {
					HospitalItem item = (HospitalItem) msg.obj;
					bundle = new Bundle();
					bundle.putString("id", item.getId());
					bundle.putString("hospname", item.getHospname());
					bundle.putString("hosplevel", item.getHosplevel());
					bundle.putString("leixing", item.getLeixing());
					bundle.putString("yewuleixing", item.getYewuleixing());
					bundle.putString("province", item.getProvince());
					bundle.putString("city", item.getCity());
					bundle.putString("shangwutongurl", item.getShangwutongurl());
					bundle.putString("smallpic", item.getSmallpic());
					bundle.putString("zhiding", item.getZhiding());
					bundle.putString("isvip", item.getIsvip());
					bundle.putString("pingjia", item.getPingjia());
					bundle.putString("addr", item.getAddr());
					bundle.putString("tel", item.getTel());
					intent = new Intent(activity, HospDetailActivity.class);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 2:
			if (msg.obj != null) {
				try {
					ExpertInfo item = (ExpertInfo) msg.obj;
					bundle = new Bundle();
					bundle.putString("id", item.getId());
					// These keys are the JSON field names ExpertFetchRunnable reads, in the order
					// it passes them to the ExpertInfo constructor, so each getter's value goes
					// back out under its server name.
					bundle.putString("expertname", item.getName());
					bundle.putString("hospname", item.getTitle());
					bundle.putString("zhicheng", item.getGrade());
					bundle.putString("zhichengtag", item.getScore());
					bundle.putString("keshi", item.getIntro());
					bundle.putString("zhiliaojibing", item.getShangwu());
					intent = new Intent(activity, HospExpertdetailActivity.class);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} catch (Exception e) {
				}
			}
			break;
		default:
			break;
		}
		// Runs after every case, including the null and unknown ones.
		super.handleMessage(msg);
	}
}
