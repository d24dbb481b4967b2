/*
 * Praise button handler for one reply. When the login state is "1", it marks the adapter as
 * praising, records this row as selectedPosition and starts a PraiseTask for the reply's referId.
 * Otherwise it shows the ISTR215 string resource as a toast.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.R;

class PraiseClickListener implements View.OnClickListener {
	PraiseClickListener(TopicReplyAdapter topicReplyAdapter,int pos,String referString) {
		owner = topicReplyAdapter;
		position =  pos;
		referId = referString;
	}
	final TopicReplyAdapter owner;
	final int position;
	final String referId;
	@Override
	public void onClick(View v) {
		
		String registed = owner.app.getLoginState();
		if ("1".equals(registed))//判断是否登录了
		{
			owner.praising = true;
			owner.selectedPosition = position;
			owner.new PraiseTask().execute(referId);
		}
		else
			Toast.makeText(owner.context, owner.context.getString(R.string.ISTR215), Toast.LENGTH_SHORT).show();
	}
}
