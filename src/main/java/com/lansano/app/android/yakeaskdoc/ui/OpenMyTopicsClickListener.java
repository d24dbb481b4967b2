/*
 * Opens MyTopicActivity for the user whose space is shown, passing that user's id and a "from"
 * marker as extras; it reaches the activity through the enclosing LoadUserTask.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.view.View;

class OpenMyTopicsClickListener implements View.OnClickListener {
	
	final UserSpaceActivity.LoadUserTask owner;
	
	OpenMyTopicsClickListener(UserSpaceActivity.LoadUserTask owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		Intent intent = new Intent(this.owner.activity, MyTopicActivity.class);
		intent.putExtra("from", "usersapce");
		intent.putExtra("userid", this.owner.activity.userId);
		this.owner.activity.startActivity(intent);
	}

}
