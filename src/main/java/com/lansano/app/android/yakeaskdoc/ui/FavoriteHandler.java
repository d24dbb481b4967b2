/*
 * Turns favorite lookups into detail screens on the thread that owns this handler. Message 0
 * carries a HospitalItem and message 1 an ExpertInfo, the same what codes the hospital and expert
 * favorite loader tasks in this package send. Each payload is copied field by field into a Bundle
 * of string extras, and the matching detail activity is started with it. A null payload, which is
 * what those loaders send when their lookup fails, opens nothing.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lansano.app.android.yakeaskdoc.ui.adapter.ExpertInfo;
import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalItem;

class FavoriteHandler extends Handler {

	final FavoriteActivity activity;

	FavoriteHandler(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.obj != null) {
				try {
					// A failed cast or any other exception is caught and dropped, so a payload of
					// the wrong type opens no screen.
					HospitalItem item = (HospitalItem) msg.obj;
					Bundle bundle = new Bundle();
					// The keys repeat the JSON field names LoadHospitalFavoriteTask reads, so the
					// detail activity can find each extra under its server name.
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

					Intent intent = new Intent(this.activity,
							HospDetailActivity.class);
					intent.putExtras(bundle);
					this.activity.startActivity(intent);
				} catch (Exception e) {
				}
			}

			break;
		case 1:
			if (msg.obj != null) {
				try {
					ExpertInfo info = (ExpertInfo) msg.obj;
					Bundle bundle = new Bundle();
					// These keys are the JSON field names LoadExpertFavoriteTask reads when it
					// builds the ExpertInfo, and the expert detail activity receives them under
					// those names.
					bundle.putString("id", info.getId());
					bundle.putString("expertname", info.getName());
					bundle.putString("hospname", info.getTitle());
					bundle.putString("zhicheng", info.getGrade());
					bundle.putString("zhichengtag", info.getScore());
					bundle.putString("keshi", info.getIntro());
					bundle.putString("zhiliaojibing", info.getShangwu());

					Intent intent = new Intent(this.activity,
							HospExpertdetailActivity.class);
					intent.putExtras(bundle);
					this.activity.startActivity(intent);
				} catch (Exception e) {
				}
			}
			
			break;
		}

		// The base handler runs after either branch, and also for any other what code, which this
		// switch ignores.
		super.handleMessage(msg);
	}
}
