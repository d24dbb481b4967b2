package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalItem;

/**
 * Handler for hospital detail UI thread messages.
 * Message 0 opens HospDetailActivity with the loaded HospitalItem's fields as extras.
 */
class LiulanOpenDetailHandler extends Handler {

    final LiulanActivity activity;

    LiulanOpenDetailHandler(LiulanActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // Null means the detail load failed, so nothing is opened.
                if (msg.obj != null) {
                    try {
                        HospitalItem index = (HospitalItem) msg.obj;
                        // Extra keys match the JSON field names read by LiulanDetailTask.
                        Bundle b = new Bundle();
                        b.putString("id", index.getId());
                        b.putString("hospname", index.getHospname());
                        b.putString("hosplevel", index.getHosplevel());
                        b.putString("leixing", index.getLeixing());
                        b.putString("yewuleixing", index.getYewuleixing());
                        b.putString("province", index.getProvince());
                        b.putString("city", index.getCity());
                        b.putString("shangwutongurl", index.getShangwutongurl());
                        b.putString("smallpic", index.getSmallpic());
                        b.putString("zhiding", index.getZhiding());
                        b.putString("isvip", index.getIsvip());
                        b.putString("pingjia", index.getPingjia());
                        b.putString("addr", index.getAddr());
                        b.putString("tel", index.getTel());
                        Intent intent = new Intent(
                                activity, HospDetailActivity.class);
                        intent.putExtras(b);
                        // Any exception while building or starting the intent is swallowed and no
                        // screen opens.
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                break;
            }
            default:
                break;
        }
        // Always passed on to the base Handler.
        super.handleMessage(msg);
    }
}
