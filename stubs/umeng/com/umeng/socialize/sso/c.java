// Stand-in for Umeng share/sign-in in this project: the e-mail handler.
package com.umeng.socialize.sso;

public class c extends UMSsoHandler {

    public c() {
        super("email");
    }
}
