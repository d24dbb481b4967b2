package com.lansano.app.android.yakeaskdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;

/**
 * A search row (EditText R.id.textexpert, ImageView R.id.topqrybtn), a refresh header and a
 * ListView with a "more" footer. Pulling the list down from its top and releasing calls
 * onRefresh; the footer, or scrolling to the end when auto fetch is on, calls onLoadMore. The
 * first load starts as busy; each notify* call ends the matching load.
 */
public class PullDownViewExpert extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		void onRefresh();
		void onLoadMore();
	}

	private static final int IDLE = 0;
	private static final int LOADING = 1;
	private static final int PULLING = 2;
	private static final int REFRESHING = 3;
	private static final int FETCHING_MORE = 4;
	// The header grows by half the finger's distance.
	private static final int RATIO = 2;

	private final ListView listView;
	private final TextView headerView;
	private final TextView footerView;
	private final int refreshHeight;
	private final int touchSlop;
	private OnPullDownListener listener;
	private boolean autoFetchMore;
	private int autoFetchIndex;
	private int state = LOADING;
	private int startY;
	private int pull;

	public PullDownViewExpert(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (10 * density);
		refreshHeight = (int) (50 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LinearLayout searchRow = new LinearLayout(context);
		searchRow.setGravity(Gravity.CENTER_VERTICAL);
		searchRow.setPadding(padding, padding / 2, padding, padding / 2);
		EditText searchEdit = new EditText(context);
		searchEdit.setId(R.id.textexpert);
		searchEdit.setSingleLine(true);
		searchEdit.setHint("请输入关键字");
		searchRow.addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		ImageView searchButton = new ImageView(context);
		searchButton.setId(R.id.topqrybtn);
		searchButton.setImageResource(android.R.drawable.ic_menu_search);
		searchRow.addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(searchRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("正在加载…");
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));

		listView = new ListView(context);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, padding, 0, padding);
		footerView.setText("查看更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		listView.addFooterView(footerView, null, false);
		listView.setOnScrollListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * With enable, onLoadMore is called when the list stops scrolling with its index-th row from
	 * the end (the footer is the 1st) in view.
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		autoFetchMore = enable;
		autoFetchIndex = index;
	}

	/** Ends the first load. */
	public void notifyLoadComplete() {
		endLoad();
	}

	/** Ends a pull refresh. */
	public void notifyRefreshComplete() {
		endLoad();
	}

	/** Ends a load of more rows. */
	public void notifyMoreComplete() {
		footerView.setText("查看更多");
		endLoad();
	}

	private void endLoad() {
		state = IDLE;
		setHeaderHeight(0);
	}

	private void fetchMore() {
		if (state == IDLE && listener != null) {
			state = FETCHING_MORE;
			footerView.setText("正在加载…");
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.height = height;
		headerView.setLayoutParams(params);
	}

	private boolean listAtTop() {
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = y;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && state == IDLE
				&& y - startY > touchSlop && listAtTop()) {
			// A downward drag at the top of the list becomes a pull of the header.
			state = PULLING;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state != PULLING) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			pull = Math.max(0, ((int) event.getY() - startY) / RATIO);
			headerView.setText(pull >= refreshHeight ? "松开可以刷新" : "下拉可以刷新");
			setHeaderHeight(pull);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pull >= refreshHeight && listener != null) {
				state = REFRESHING;
				headerView.setText("正在刷新…");
				setHeaderHeight(refreshHeight);
				listener.onRefresh();
			} else {
				endLoad();
			}
			pull = 0;
			break;
		}
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && autoFetchMore
				&& listView.getCount() > listView.getFooterViewsCount()
				&& listView.getLastVisiblePosition() >= listView.getCount() - autoFetchIndex) {
			fetchMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
