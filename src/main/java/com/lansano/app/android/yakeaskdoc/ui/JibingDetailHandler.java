/*
 * Consumes the result posted by JibingDetailLoadTask on the thread this handler belongs to. For
 * message 0 with a DiseaseItem it copies eighteen of the item's fields into the activity's fields.
 * It then calls loadwebview, so those fields are already set when that call runs. Other message
 * codes are ignored, and every message is passed on to Handler.handleMessage afterwards.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Handler;
import android.os.Message;

import com.lansano.app.android.yakeaskdoc.ui.adapter.DiseaseItem;

/**
 * Handler for disease detail UI thread messages.
 * Message 0 copies the loaded DiseaseItem into the activity and loads the web view.
 */
class JibingDetailHandler extends Handler {

    final JibingDetailActivity activity;

    JibingDetailHandler(JibingDetailActivity activity) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread,
        // which is where handleMessage then runs.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0: {
                    // A null item, posted when loading failed, does not load the web view; it only
                    // ends the loading dialog.
                    if (msg.obj != null) {
                        // If a getter or the cast throws partway, fields assigned before it keep
                        // their new values and the rest keep old ones, yet loadwebview is still
                        // called.
                        try {
                            DiseaseItem disease = (DiseaseItem) msg.obj;
                            activity.jibingname = disease.getJibingname();
                            activity.pinyin = disease.getPinyin();
                            activity.keshi = disease.getKeshi();
                            activity.keshi2 = disease.getKeshi2();
                            activity.keywords = disease.getKeywords();
                            activity.zhengzhuang = disease.getZhengzhuang();
                            activity.buwei = disease.getBuwei();
                            activity.jiancha = disease.getJiancha();
                            activity.xiangguanjibing = disease.getXiangguanjibing();
                            activity.gaishu = disease.getGaishu();
                            activity.bingyin = disease.getBingyin();
                            activity.zhengzhuangmiaoshu = disease.getZhengzhuangmiaoshu();
                            activity.zhiliao = disease.getZhiliao();
                            activity.yufang = disease.getYufang();
                            activity.zhenduanjianbie = disease.getZhenduanjianbie();
                            activity.bingfazheng = disease.getBingfazheng();
                            activity.param1 = disease.getParam1();
                            activity.param2 = disease.getParam2();
                        } catch (Exception e) {
                        }
                        // Called only after the copy, so the web view load sees the new fields.
                        activity.loadwebview();
                    } else {
                        activity.mProgressDialog.dismiss();
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
        }
        super.handleMessage(msg);
    }
}
