// Stand-in for Umeng share/sign-in in this project: the Weibo handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super("sina");
    }
}
