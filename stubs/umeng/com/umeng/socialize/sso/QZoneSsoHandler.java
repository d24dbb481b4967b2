// Stand-in for Umeng share/sign-in in this project: the QQ Zone handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super("qzone");
    }
}
