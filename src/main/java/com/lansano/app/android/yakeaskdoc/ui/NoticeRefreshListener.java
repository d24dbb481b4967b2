/*
 * On pull-to-refresh, restarts MyNoticeActivity's notice list from page 1 with a new
 * NoticeLoadTask. While the refreshing flag is set, NoticeScrollListener does not load more.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.lansano.app.android.yakeaskdoc.view.PullToRefreshListView;

class NoticeRefreshListener implements PullToRefreshListView.OnRefreshListener {
	
	final MyNoticeActivity activity;

	NoticeRefreshListener(MyNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refreshing = true;
		activity.page = 1;
		activity.new NoticeLoadTask().execute();
	}

}
