/*
 * Starts SendLetterActivity for the user id captured when the letter row was bound, passing it as
 * the "userid" extra, so each row's send label targets that row's sender.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lansano.app.android.yakeaskdoc.ui.SendLetterActivity;

class SendLetterListener implements View.OnClickListener {
    final LetterListAdapter owner;
    final String            userId;

    SendLetterListener(LetterListAdapter owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(owner.context, SendLetterActivity.class);
        it.putExtra("userid", userId);
        owner.context.startActivity(it);
    }
}
