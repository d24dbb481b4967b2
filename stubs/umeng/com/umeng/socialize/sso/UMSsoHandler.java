// Stand-in for Umeng share/sign-in in this project: a platform handler; i() adds its platform to the share panel.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.controller.UMSocialService;

public class UMSsoHandler {

    /** The platform: sina, qzone, qq, email, weixin or weixin_circle. */
    protected String platform;

    protected UMSsoHandler(String platform) {
        this.platform = platform;
    }

    /** The stand-in's sign-in starts no screen for a result, so there is nothing to finish. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** Adds this handler's platform to the platforms the share panel offers. */
    public void i() {
        UMSocialService.platforms.add(platform);
    }
}
