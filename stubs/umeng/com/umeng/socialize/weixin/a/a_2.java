// Stand-in for Umeng share/sign-in in this project: the WeChat handler (d(true) makes it WeChat Moments).
package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class a_2 extends UMSsoHandler {

    public a_2(Context context, String appId, String appSecret) {
        super("weixin");
    }

    /** true: share to WeChat Moments instead of a chat. */
    public void d(boolean toCircle) {
        platform = toCircle ? "weixin_circle" : "weixin";
    }
}
