/*
 * Handles a tap on a topic row's face icon. It compares the row's user ID with the logged-in
 * user's ID from the owner's GlobalApp and then starts an activity through the owner's context.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lansano.app.android.yakeaskdoc.ui.MemberLoginedActivity;
import com.lansano.app.android.yakeaskdoc.ui.UserSpaceActivity;

class UserClickListener implements View.OnClickListener {

    final TopicListAdapter owner;

    final String userId;
    final String userName;

    UserClickListener(TopicListAdapter owner, String userId, String userName){
        this.owner = owner;
        this.userId = userId;
        this.userName = userName;
    }

    @Override
    public void onClick(View v) {
        String loginUserid = owner.app.getLoginUserId();
        // userId must not be null, since equals is called on it. If no user is logged in and the
        // ID returned is null, the comparison fails and the other user's space is opened.
        if (userId.equals(loginUserid)) {
            owner.context.startActivity(new Intent(owner.context,
                    MemberLoginedActivity.class));
        } else {
            // 打开用户空间
            Intent intent = new Intent(owner.context, UserSpaceActivity.class);
            // The user space screen gets the tapped user's ID and name as the "userid" and
            // "username" extras.
            intent.putExtra("userid", userId);
            intent.putExtra("username", userName);
            owner.context.startActivity(intent);
        }
    }
}
