/*
 * Reply button handler for one reply row. A logged-in user (login state "1") is sent to
 * TopicReplyActivity with the topic id, the reply's referid and its author's name, using request
 * code 5. Otherwise a toast is shown and LoginActivity is opened with request code 12.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.LoginActivity;
import com.lansano.app.android.yakeaskdoc.ui.TopicReplyActivity;

import java.util.HashMap;

class ReplyClickListener implements View.OnClickListener {
	final TopicReplyAdapter owner;
	final HashMap topic;
	final String referId;
	final String userName;
	ReplyClickListener(TopicReplyAdapter topicReplyAdapter,HashMap topic,String referString,String username) {
		owner = topicReplyAdapter;
		this.topic = topic;
		referId =  referString;
		userName = username;
	}
	@Override
	public void onClick(View v) {
		String registed = owner.app.getLoginState();
		if ("1".equals(registed))//判断是否登录了
		{
			// Both branches cast the adapter's context to Activity to call startActivityForResult,
			// so the adapter must be built with an Activity. The result comes back through that
			// Activity's onActivityResult.
			Intent intent = new Intent(owner.context, TopicReplyActivity.class);
			intent.putExtra("topicid", ((String) topic.get("topicid")).toString());
			intent.putExtra("referid", referId);
			intent.putExtra("username", userName);
			((Activity)owner.context).startActivityForResult(intent, 5);		
		}
		else
		{
			Toast.makeText(owner.context, owner.context.getString(R.string.ISTR215), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(owner.context, LoginActivity.class); 
			((Activity)owner.context).startActivityForResult(intent, 12);//跳转登录窗口
		}
	}
}
