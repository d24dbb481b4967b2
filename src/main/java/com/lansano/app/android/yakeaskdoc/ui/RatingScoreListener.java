/*
 * Shows twice the rating bar's value, followed by the 分 suffix, in the given text view each time
 * the rating changes.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.widget.RatingBar;
import android.widget.TextView;

class RatingScoreListener implements RatingBar.OnRatingBarChangeListener {
	final HospDetailActivity activity;
	final TextView scoreView;
	
	RatingScoreListener(HospDetailActivity activity, TextView scoreView) {
		this.activity = activity;
		this.scoreView = scoreView;
	}
	
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// For example, 3.5 stars gives "7.0分". The float product is widened to double before
		// formatting, so 3.3 stars shows 6.599999904632568 rather than 6.6.
		this.scoreView.setText(Double.toString(rating * 2.0F) + "分");

	}
}
