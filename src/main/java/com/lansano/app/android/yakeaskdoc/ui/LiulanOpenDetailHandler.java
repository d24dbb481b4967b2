/*
 * Turns a loaded HospitalItem into a launch of HospDetailActivity. For message 0 with a non-null
 * item, it copies the item's fourteen fields into a Bundle under keys that match the JSON field
 * names read by LiulanDetailTask. The Bundle goes on an explicit Intent started from
 * LiulanActivity. A null item, posted when loading failed, opens nothing. Failures while building
 * or starting are swallowed, and every message is then passed to Handler.handleMessage.
 */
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
        // Bound to the Looper of the constructing thread, which is where startActivity is then
        // called.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                if (msg.obj != null) {
                    try {
                        HospitalItem item = (HospitalItem) msg.obj;
                        // These key strings are what the receiving activity finds in its extras;
                        // renaming one on this side alone loses that value.
                        Bundle b = new Bundle();
                        b.putString("id", item.getId());
                        b.putString("hospname", item.getHospname());
                        b.putString("hosplevel", item.getHosplevel());
                        b.putString("leixing", item.getLeixing());
                        b.putString("yewuleixing", item.getYewuleixing());
                        b.putString("province", item.getProvince());
                        b.putString("city", item.getCity());
                        b.putString("shangwutongurl", item.getShangwutongurl());
                        b.putString("smallpic", item.getSmallpic());
                        b.putString("zhiding", item.getZhiding());
                        b.putString("isvip", item.getIsvip());
                        b.putString("pingjia", item.getPingjia());
                        b.putString("addr", item.getAddr());
                        b.putString("tel", item.getTel());
                        Intent intent = new Intent(
                                activity, HospDetailActivity.class);
                        intent.putExtras(b);
                        // Starts a new detail screen for every message 0 received, so two posts
                        // open two screens.
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                break;
            }
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
