/*
 * Avatar click handler in the user list. A click on the logged-in user's own avatar opens
 * MemberLoginedActivity. Any other avatar opens UserSpaceActivity with that userid. No login-state
 * check is made first.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lansano.app.android.yakeaskdoc.ui.MemberLoginedActivity;
import com.lansano.app.android.yakeaskdoc.ui.UserSpaceActivity;

class UserAvatarClickListener implements View.OnClickListener {
	final UserListAdapter owner;
	final String userId;
	UserAvatarClickListener(UserListAdapter userListAdapter, String userid) {
		owner = userListAdapter;
		userId = userid;
				
	}
	@Override
	public void onClick(View v) {
		// The own-user check compares against getLoginUserId; a null userId throws here.
		if (userId.equals(owner.app.getLoginUserId()))
		{
			Intent intent = new Intent(owner.context,MemberLoginedActivity.class);
		    owner.context.startActivity(intent);
		}
		else
		{
			Intent intentUserSpace = new Intent(owner.context,UserSpaceActivity.class);
			intentUserSpace.putExtra("userid", userId);
			owner.context.startActivity(intentUserSpace);
		}
	}
}
