/*
 * Private-message button handler in the user list. A logged-in user is sent to SendLetterActivity
 * with the target userid, unless that id is their own, in which case a toast refuses. A logged-out
 * user gets the ISTR215 toast.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.SendLetterActivity;

class SendLetterClickListener implements View.OnClickListener{

	final UserListAdapter owner;
	final String userId;
	SendLetterClickListener(UserListAdapter userListAdapter, String userid) {
		owner = userListAdapter;
		userId = userid;
	}
	
	@Override
	public void onClick(View v) {
		String loginFlag = owner.app.getLoginState();
		if("1".equals(loginFlag))
		{
			// Same own-user check as the avatar listener, comparing against getLoginUserId.
			if(userId.equals(owner.app.getLoginUserId()))
			{
				Toast.makeText(owner.context, "不能给自己发私信", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent intentSendLetter = new Intent(owner.context, SendLetterActivity.class);
				intentSendLetter.putExtra("userid", userId);
				// This calls startActivity on the plain Context, so no Activity cast and no result
				// code are involved.
				owner.context.startActivity(intentSendLetter);
			}
		}
	    else
			Toast.makeText(owner.context, owner.context.getString(R.string.ISTR215), Toast.LENGTH_SHORT).show();
	}
}
