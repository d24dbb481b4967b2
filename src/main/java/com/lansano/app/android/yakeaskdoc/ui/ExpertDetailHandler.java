/*
 * Applies background load results to HospExpertdetailActivity on the handler's thread, chosen by
 * the message's what value. Message 0 carries expert details and then triggers loadwebview.
 * Message 1 carries the expert's hospital and then triggers loadDataDetail. A null or wrongly
 * typed payload still leads to the follow-up call, and any exception in dispatch is swallowed.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Handler;
import android.os.Message;

import com.lansano.app.android.yakeaskdoc.ui.adapter.ExpertInfo;
import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalItem;

class ExpertDetailHandler extends Handler {
	private final HospExpertdetailActivity activity;

	ExpertDetailHandler(HospExpertdetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					try {
						// Values are copied by getter, not by matching name: getCity fills
						// jianjie, getMobile fills guahaofei and getEmail fills menzhenshijian.
						ExpertInfo expertInfo = (ExpertInfo) msg.obj;
						activity.jianjie = expertInfo.getCity();
						activity.shanchang = expertInfo.getType();
						activity.menzhenquyu = expertInfo.getLevel();
						activity.guahaofei = expertInfo.getMobile();
						activity.menzhenshijian = expertInfo.getEmail();
					} catch (Exception e) {
					}
				}
				activity.loadwebview();
				break;
			case 1:
				if (msg.obj != null) {
					try {
						HospitalItem hospital = (HospitalItem) msg.obj;
						activity.hospid = hospital.getId();
						activity.zjxixunurl = hospital.getShangwutongurl();
						// 有咨询地址时为"1"，否则为"0"
						if (activity.zjxixunurl != null && !activity.zjxixunurl.equals("")) {
							activity.zjxingzhi = "1";

						} else {
							activity.zjxingzhi = "0";
							activity.zjxixunurl = "";
						}

					} catch (Exception e) {
					}

				}
				// Called even when msg.obj was null, for example after ExpertHospitalLoader sent a
				// null hospital.
				activity.loadDataDetail();
				break;
			}
		} catch (Exception e) {
		}
		super.handleMessage(msg);
	}
}
