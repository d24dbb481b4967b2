/*
 * Shows a rating bar's value as a ten-point score in a TextView each time the value changes; for
 * example, 4.5 stars is shown as "9.0分".
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.widget.RatingBar;
import android.widget.TextView;

class ScoreLabelListener implements RatingBar.OnRatingBarChangeListener {
    final HospDetailActivity activity;
    final TextView           scoreView;

    ScoreLabelListener(final HospDetailActivity activity, final TextView scoreView) {
        this.activity = activity;
        this.scoreView = scoreView;
    }

    @Override
    public void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser) {
        // fromUser is ignored, so programmatic changes update the label as well as touches.
        this.scoreView.setText(Double.toString(2 * rating) + "分");
    }
}
