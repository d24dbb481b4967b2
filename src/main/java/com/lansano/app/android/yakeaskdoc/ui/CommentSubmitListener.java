/*
 * Checks the comment box on click. When it still holds text after trimming, it starts a
 * CommentSubmitTask on a new thread and removes dialog 0. A blank entry only shows a toast and
 * leaves the dialog open.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class CommentSubmitListener implements View.OnClickListener 
{
	final NewsDetailActivity activity;
	final EditText commentInput;
	final String newsType;
	final String newsId;

	CommentSubmitListener(NewsDetailActivity activity, EditText commentInput, String newsType, String newsId) 
	{
		this.activity = activity;
		this.commentInput = commentInput;
		this.newsType = newsType;
		this.newsId = newsId;
	}

	public void onClick(View view) {
		String info = commentInput.getText().toString().trim();
		if (info.length() == 0) {
			Toast.makeText(activity.getBaseContext(), "评价不能为空呀！",Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new CommentSubmitTask(this)).start();
		activity.removeDialog(0);
	}
}
