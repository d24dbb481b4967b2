/*
 * Receives the results of a Umeng social authorization started from LoginActivity. The failure and
 * cancel callbacks close the activity's dialog and show a short toast. The success callback copies
 * the platform uid and token into the activity and starts ThirdPartyLoginTask.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.controller.listener.SocializeListeners;

class LoginAuthListener implements SocializeListeners.UMAuthListener {

	final LoginActivity activity;

	LoginAuthListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void b(com.umeng.socialize.bean.p platform) {
	}

	@Override
	public void a(com.umeng.socialize.b.a_2 e, com.umeng.socialize.bean.p platform) {
		activity.closeDialog();
		activity.showShortToast("授权失败");
	}

	/**
	 * 完成授权
	 * 
	 * 通过该回调可以获取平台的 用户id（平台之间不同） ，access_token 等
	 * 
	 * 通过该回调可以方便的获取用户信息的。
	 * 
	 */
	@Override
	public void a(Bundle value, com.umeng.socialize.bean.p platform) {
		activity.openId = value.getString("uid");
		// An empty or missing uid is handled as a failed authorization.
		if (!TextUtils.isEmpty(activity.openId)) {
			
			// access_token is preferred over access_key; if neither is present, accessToken keeps
			// its earlier value.
			if (value.containsKey("access_token")) {
				activity.accessToken = value.getString("access_token");
			} else if (value.containsKey("access_key")) {
				activity.accessToken = value.getString("access_key");
			}
			String expires_in = value.getString("expires_in");

			// The task receives the uid, expires_in and the token in that order, and expires_in
			// may be null.
			activity.new ThirdPartyLoginTask().execute(activity.openId, expires_in, activity.accessToken);

		} else {
			activity.closeDialog();
			activity.showShortToast("授权失败");
		}
	}

	@Override
	public void a(com.umeng.socialize.bean.p platform) {
		activity.closeDialog();
		activity.showShortToast("授权取消");
	}
}
