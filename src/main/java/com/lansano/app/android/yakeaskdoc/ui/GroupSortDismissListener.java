package com.lansano.app.android.yakeaskdoc.ui;

import android.widget.PopupWindow;

import com.lansano.app.android.yakeaskdoc.R;

class GroupSortDismissListener implements PopupWindow.OnDismissListener {
	final GroupDetailActivity activity;
	
	GroupSortDismissListener(GroupDetailActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Restores the down arrow on the title, then maps the checked sort option to a topic type.
	 */
	public void onDismiss() {
		this.activity.titleView.setCompoundDrawablesWithIntrinsicBounds(
				null, 
				null,				
				this.activity.getResources().getDrawable(R.drawable.topbar_ico_arrow_down),
				null);
		
		int index = this.activity.typeRadioGroup.getCheckedRadioButtonId();
		int oldType = this.activity.topicType;
		
		// If no option matches, topicType keeps its previous value.
		if(index == R.id.rb_topic_type_last_reply) {
			this.activity.topicType = 0;
		} else if(index == R.id.rb_topic_type_new_send) {
			this.activity.topicType = 1;
		} else if(index == R.id.rb_topic_type_only_good) {
			this.activity.topicType = 2;
		}
		
		// The page is reset only for a new sort, so the next load starts again from the first page;
		// closing the menu on the same sort keeps the pages already listed.
		if (oldType != this.activity.topicType)
			this.activity.pageIndex = 1;
	}
}
