// Stand-in for Umeng share/sign-in in this project: the sign-in listener the code implements.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.p;

public class SocializeListeners {

    public interface UMAuthListener {

        /** Sign-in started. */
        void b(p platform);

        /** Signed in: the bundle holds uid, access_token and expires_in. */
        void a(Bundle value, p platform);

        /** Sign-in failed. */
        void a(com.umeng.socialize.b.a_2 error, p platform);

        /** Sign-in cancelled. */
        void a(p platform);
    }
}
