package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a reply's "+1" praise hint once its rise animation ends.
 */
class PraiseHintAnimationListener implements Animation.AnimationListener {
	final TopicReplyAdapter owner;
	final TopicReplyAdapter.ReplyViewHolder holder;

	PraiseHintAnimationListener(TopicReplyAdapter owner, TopicReplyAdapter.ReplyViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		holder.praiseHint.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
