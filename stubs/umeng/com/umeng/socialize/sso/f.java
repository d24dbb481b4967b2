// Stand-in for Umeng share/sign-in in this project: the QQ Zone handler under its short name.
package com.umeng.socialize.sso;

import android.app.Activity;

public class f extends QZoneSsoHandler {

    public f(Activity activity, String appId, String appKey) {
        super(activity, appId, appKey);
    }
}
