// Stand-in for Umeng share/sign-in in this project: the service's sign-in handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

    private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.add(handler);
    }

    /** Same as setSsoHandler. */
    public void a(UMSsoHandler handler) {
        setSsoHandler(handler);
    }

    /**
     * The stand-in's sign-in starts no screen for a result, so no activity result belongs to a handler: always
     * null.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
