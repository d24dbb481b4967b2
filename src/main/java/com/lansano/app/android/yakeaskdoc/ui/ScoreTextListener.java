/*
 * Shows a rating bar's value as a ten-point score in a TextView whenever it changes; for example,
 * 3 stars becomes "6.0分".
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.widget.RatingBar;
import android.widget.TextView;

class ScoreTextListener implements RatingBar.OnRatingBarChangeListener {
    final HospDetailActivity activity;
    final TextView           scoreView;

    ScoreTextListener(final HospDetailActivity activity, final TextView scoreView) {
        this.activity = activity;
        this.scoreView = scoreView;
    }

    @Override
    public void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser) {
        // fromUser is not checked, so values set from code also refresh the text.
        this.scoreView.setText(Double.toString(2 * rating) + "分");
    }
}
