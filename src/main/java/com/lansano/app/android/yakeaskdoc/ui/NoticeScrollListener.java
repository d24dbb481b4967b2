/*
 * Adds load-more paging to MyNoticeActivity's notice list and passes every scroll event on to its
 * pull-to-refresh list view, so one listener serves both.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;
import android.widget.AbsListView;

import com.lansano.app.android.yakeaskdoc.R;

class NoticeScrollListener implements AbsListView.OnScrollListener {
	
	final MyNoticeActivity activity;

	NoticeScrollListener(MyNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.listView.onScrollStateChanged(view, scrollState);
		if (0 != activity.notices.size()) {
			boolean loadMore = false;
			try {
				// True when the footer is the last visible row. An empty notice list never pages,
				// and any exception here leaves the flag false.
				loadMore = view.getPositionForView(activity.footerView) == view.getLastVisiblePosition();
			} catch (Exception e) {
			}

			// footerState 1 together with a hidden progress bar and no refresh means no load is
			// running, which stops duplicate page requests.
			if (loadMore && (activity.footerState == 1) && (View.GONE == activity.footerProgress.getVisibility()) && !activity.refreshing) {
				// The page is raised before the task starts, so from page 2 the task asks for page
				// 3. Showing the progress bar then blocks another request until it is hidden.
				activity.page++;
				activity.new NoticeLoadTask().execute();
				activity.footerMoreText.setText(R.string.load_ing);
				activity.footerProgress.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
