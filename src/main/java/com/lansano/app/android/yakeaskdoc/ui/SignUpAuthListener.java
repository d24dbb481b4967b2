/*
 * Receives third-party sign-in results for the sign-up screen. The overload taking a bundle reads
 * 'uid' as the open id and, when it is present, takes the token from 'access_token' or else
 * 'access_key'. It then starts LoginCheckTask with the id, expiry and token. An empty uid, like
 * the two other handled overloads, closes the dialog and shows a failure or cancelled toast.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.controller.listener.SocializeListeners;

class SignUpAuthListener implements SocializeListeners.UMAuthListener {
    final SignUpActivity activity;
    SignUpAuthListener(SignUpActivity activity) { this.activity = activity; }

    @Override
    public void a(Bundle bundle, com.umeng.socialize.bean.p platform) {
        this.activity.openId = bundle.getString("uid");
        String expiresIn;
        if (!TextUtils.isEmpty(this.activity.openId)) {
            if (bundle.containsKey("access_token"))
                this.activity.accessToken = bundle.getString("access_token");
            else if (bundle.containsKey("access_key")) {
                this.activity.accessToken = bundle.getString("access_key");
            }
            expiresIn = bundle.getString("expires_in");
            this.activity.new LoginCheckTask().execute(new String[]{this.activity.openId, expiresIn, this.activity.accessToken});
        } else {
            this.activity.closeDialog();
            this.activity.showShortToast("授权失败");
        }
    }

    @Override
    public void a(com.umeng.socialize.bean.p platform) {
        this.activity.closeDialog();
        this.activity.showShortToast("授权取消");
    }

    @Override
    public void a(com.umeng.socialize.b.a_2 error, com.umeng.socialize.bean.p platform) {
        this.activity.closeDialog();
        this.activity.showShortToast("授权失败");
    }

    @Override
    public void b(com.umeng.socialize.bean.p platform) {
    }
}
