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
                        try {
                            // Fields are copied one by one; if one getter throws, earlier fields
                            // are already set and later ones keep their old values.
                            DiseaseItem index = (DiseaseItem) msg.obj;
                            activity.jibingname = index.getJibingname();
                            activity.pinyin = index.getPinyin();
                            activity.keshi = index.getKeshi();
                            activity.keshi2 = index.getKeshi2();
                            activity.keywords = index.getKeywords();
                            activity.zhengzhuang = index.getZhengzhuang();
                            activity.buwei = index.getBuwei();
                            activity.jiancha = index.getJiancha();
                            activity.xiangguanjibing = index.getXiangguanjibing();
                            activity.gaishu = index.getGaishu();
                            activity.bingyin = index.getBingyin();
                            activity.zhengzhuangmiaoshu = index.getZhengzhuangmiaoshu();
                            activity.zhiliao = index.getZhiliao();
                            activity.yufang = index.getYufang();
                            activity.zhenduanjianbie = index.getZhenduanjianbie();
                            activity.bingfazheng = index.getBingfazheng();
                            activity.param1 = index.getParam1();
                            activity.param2 = index.getParam2();
                        } catch (Exception e) {
                        }
                        // Runs even when the copy above failed part way, using whatever fields are
                        // set.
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
        // Always passed on to the base Handler, even after a swallowed exception.
        super.handleMessage(msg);
    }
}
