/*
 * Receives vote results on the thread that created it. When the reply is "dingok", it shows a
 * "顶+1" toast and asks the owning activity to reload its comments. Other replies, a null obj and
 * other message codes are ignored.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class CommentVoteHandler extends Handler {
	final NewsCommentAdapter owner;

	CommentVoteHandler(final NewsCommentAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// VOTE_WHAT is 4, the code CommentVoteTask uses when it posts a result.
		switch (msg.what) {
			case NewsCommentAdapter.VOTE_WHAT:
				if (msg.obj != null) {
					String strReturn = (String) msg.obj;
					try {
						if (strReturn.equals("dingok")) {
							Toast.makeText(this.owner.getContext(), "顶+1", Toast.LENGTH_SHORT).show();
							this.owner.activity.refreshComments();
						}

					} catch (Exception ne) {
					}
				}
				break;
		}
		super.handleMessage(msg);
	}

}
