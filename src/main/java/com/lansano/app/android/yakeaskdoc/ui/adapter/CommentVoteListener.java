/*
 * Click handler for a comment's vote label. It forwards the comment id and post id to
 * NewsCommentAdapter.submitVote, which does the network work on a new thread.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.view.View;

class CommentVoteListener implements View.OnClickListener{
	final NewsCommentAdapter owner;
	final String postId;
	final String pId;
	/**
	 * Arguments arrive as (pId, postId) and are passed on in that same order.
	 */
	CommentVoteListener(NewsCommentAdapter owner, String pId, String postId){
		this.owner = owner;
		this.pId = pId;
		this.postId = postId;
	}

	@Override
	public void onClick(View v) {
		owner.submitVote(pId, postId);
	}

}
