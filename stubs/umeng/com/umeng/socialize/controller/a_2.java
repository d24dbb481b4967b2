// Stand-in for Umeng share/sign-in in this project: hands out the share and sign-in service.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.l;

public class a_2 {

    public static UMSocialService a(String descriptor, l type) {
        return new UMSocialService();
    }
}
