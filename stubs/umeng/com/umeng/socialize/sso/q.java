// Stand-in for Umeng share/sign-in in this project: the QQ handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class q extends UMSsoHandler {

    public q(Activity activity, String appId, String appKey) {
        super("qq");
    }
}
