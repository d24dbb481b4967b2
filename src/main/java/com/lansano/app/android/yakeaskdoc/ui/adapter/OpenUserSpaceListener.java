/*
 * Opens UserSpaceActivity for the letter sender whose id was captured at bind time, passing it as
 * the "userid" extra and starting it from the adapter's context.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lansano.app.android.yakeaskdoc.ui.UserSpaceActivity;

class OpenUserSpaceListener implements View.OnClickListener {
	final LetterListAdapter owner;
	final String userId;

	OpenUserSpaceListener(LetterListAdapter owner, String userId) {
		this.owner = owner;
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(owner.context, UserSpaceActivity.class);
		it.putExtra("userid", userId);
		owner.context.startActivity(it);
	}
}
