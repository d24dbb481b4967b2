/*
 * Bottom-bar click handlers for member screens. Each tab starts a ServerRequestTask with this
 * activity and GlobalApp, opens home or the hospital list where it has a target, and finishes the
 * current screen.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public abstract class BaseMemberActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void shouyeClick(View v) {
		new ServerRequestTask(this, mApplication).execute();
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	public void yiyuanClick(View v) {
		new ServerRequestTask(this, mApplication).execute();
		startActivity(new Intent(this, HosplistActivity.class));
		finish();
	}

	public void moreClick(View v) {
		new ServerRequestTask(this, mApplication).execute();
		finish();
	}

	public void jibingClick(View v) {
		new ServerRequestTask(this, mApplication).execute();
		finish();
	}

	/**
	 * Empty, so tapping the member tab leaves the current screen as it is.
	 */
	public void memberClick(View v) {

	}
}
