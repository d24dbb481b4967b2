/*
 * Sends one vote for a comment on a background thread, at most once per comment id as recorded in
 * GlobalApp. It reads the comma-separated list of voted ids and stops if pId is already there.
 * Otherwise it appends pId and builds the request URL from string resources, the installation id,
 * pId and postId. A "dingok" reply is posted to the adapter's voteHandler; other replies and
 * exceptions post nothing.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;

import java.io.IOException;

class CommentVoteTask implements Runnable {
	final NewsCommentAdapter owner;
	final String postId;
	final String pId;

	CommentVoteTask(NewsCommentAdapter owner, String pId, String postId) {
		this.owner = owner;
		this.pId = pId;
		this.postId = postId;
	}

	@Override
	public void run() {
		String strUrl = "";
		GlobalApp global = (GlobalApp) this.owner.getContext().getApplicationContext();
		boolean flag = false;
		String altit = global.getVotedCommentIds();
		// The list is stored as "a,b,". split drops the trailing empty entry, so "12,34," gives
		// ["12","34"], while an empty list gives [""].
		String[] altits = altit.split(",");
		if (altits.length > 0) {
			for(int i = 0; i < altits.length; i++) {
				if (pId.equals(altits[i])) {
					flag = true;
					break;
				}
			}
		}
		if(!flag){

			// The id is recorded before the request, so a failed request still counts as voted and
			// later clicks on that comment send nothing.
			global.setVotedCommentIds(altit + pId + ",");

			String tem = owner.slash + owner.getContext().getString(R.string.u1) + owner.slash
					+ owner.getContext().getString(R.string.ss38) + owner.getContext().getString(R.string.sevtag1)
					+ owner.getContext().getString(R.string.sevtag2);

			strUrl = owner.getContext().getString(R.string.appu) + owner.slash
					+ owner.getContext().getString(R.string.appename) + tem + owner.queryMark
					+ owner.getContext().getString(R.string.pp1) + global.getInstallationId() + owner.ampersand
					+ owner.getContext().getString(R.string.pp37) + pId + owner.ampersand
					+ owner.getContext().getString(R.string.pp38) + postId;
			String json = "";
			try {

				json = owner.fetchContent(strUrl);
				// Only an exact "dingok" is forwarded; anything else is dropped silently.
				if (json.equals("dingok")){
					Message msg = owner.voteHandler.obtainMessage(NewsCommentAdapter.VOTE_WHAT);
					msg.obj = json;
					owner.voteHandler.sendMessage(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}
}
