/*
 * Shows the logged-in user's letters one page at a time in two modes, received and sent, toggled
 * by the title's right text, with pull-to-refresh and a load-more footer. Both modes share the
 * letters list, page, refreshing and footerState. LetterListTask and SentLetterListTask differ
 * only in their endpoint and in which mode's results they keep. onRefresh, onScrollStateChanged
 * and a mode switch set page and state before starting the task for the current mode, and
 * onPostExecute appends or replaces rows and sets the footer. Leaving the screen reports result
 * code 6 when the caller passed a positive count.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.entity.Message;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;
import com.lansano.app.android.yakeaskdoc.ui.adapter.LetterListAdapter;
import com.lansano.app.android.yakeaskdoc.util.DateUtils;
import com.lansano.app.android.yakeaskdoc.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLetterActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		PullToRefreshListView.OnRefreshListener {
	private ImageView backButton;
	private TextView titleView;
	private TextView rightView;

	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	private PullToRefreshListView listView;
	private LetterListAdapter adapter;
	/**
	 * Rows of whichever mode is shown, shared with the adapter and changed in place; a mode switch
	 * clears the list.
	 */
	private ArrayList<HashMap<String, String>> letters;
	private int page = 1;
	private boolean refreshing;
	/**
	 * Set when leaving. Tasks that start their background work afterwards skip the request and
	 * return null.
	 */
	private boolean finished;
	/**
	 * False shows received letters and true shows sent letters. The flag picks the task that
	 * refresh and load-more start, and decides which finished tasks may change the list.
	 */
	private boolean sentMode;
	// 1: more pages available, 3: all loaded, 4: empty
	private int footerState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_letter);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backButton = (ImageView) findViewById(R.id.iv_common_back);
		titleView = (TextView) findViewById(R.id.tv_common_title);
		rightView = (TextView) findViewById(R.id.tv_common_right);
		listView = (PullToRefreshListView) findViewById(R.id.lv_my_letter);
	}

	@Override
	protected void setListener() {
		backButton.setOnClickListener(this);
		rightView.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void init() {
		titleView.setText(getString(R.string.ISTR147));
		// The right text is the mode toggle; onClick swaps its label with each switch.
		rightView.setText(getString(R.string.ISTR193));
		footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footerText = (TextView) footerView.findViewById(R.id.listview_foot_more);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);

		letters = new ArrayList<HashMap<String, String>>();
		adapter = new LetterListAdapter(this, mApplication, letters);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);

		// The screen opens in received mode at page 1.
		new LetterListTask().execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_common_back:
			finishWithResult();
			break;
		case R.id.tv_common_right:
			// Switching modes starts again from page 1 with an empty list, and a late result of the
			// other mode is dropped, so rows from the two modes never mix.
			page = 1;
			letters.clear();
			adapter.notifyDataSetChanged();
			if (sentMode) {
				sentMode = false;
				rightView.setText(getString(R.string.ISTR193));
				new LetterListTask().execute();
			} else {
				sentMode = true;
				rightView.setText(getString(R.string.ISTR194));
				new SentLetterListTask().execute();
			}
			break;
		default:
			break;
		}
	}

	private void finishWithResult() {
		// The caller's "count" extra defaults to 0. Only a positive count sets result code 6;
		// otherwise the result is left unset.
		int newMsgCount = getIntent().getIntExtra("count", 0);
		if (newMsgCount > 0) {
			setResult(6);
		}
		finished = true;
		finish();
	}

	@Override
	public void onRefresh() {
		page = 1;
		refreshing = true;
		// A refresh reloads page 1 of whichever mode is shown.
		if (sentMode)
			new SentLetterListTask().execute();
		else
			new LetterListTask().execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listView.onScrollStateChanged(view, scrollState);
		// No rows means nothing to extend; the first page comes from init, a mode switch or a
		// refresh.
		if (letters.size() == 0)
			return;

		boolean scrollEnd = false;
		try {
			// The end is reached when the footer is the last visible row. INVALID_POSITION while
			// the footer is off screen, or any exception, counts as not at the end.
			if (view.getPositionForView(footerView) == view.getLastVisiblePosition())
				scrollEnd = true;
		} catch (Exception e) {
			scrollEnd = false;
		}

		// Loads the next page only while more pages exist and no refresh is running. A visible
		// progress bar marks a page load already in flight.
		if (scrollEnd && footerState == 1 && !refreshing) {
			if (footerProgress.getVisibility() == View.GONE) {
				// page rises before the task is built so its pageNum holds the new value. The task
				// of the current mode is chosen.
				page++;
				if (sentMode)
					new SentLetterListTask().execute();
				else
					new LetterListTask().execute();
				footerText.setText(R.string.load_ing);
				footerProgress.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// finishWithResult sets the result and the finished flag before the superclass handles
		// back, as the result is handed over when the activity finishes.
		finishWithResult();
		super.onBackPressed();
	}

	/**
	 * Fetches one page of received letters in the background and applies it on the main thread;
	 * null stands for any failure.
	 */
	class LetterListTask extends AsyncTask<Void, Void, List<Message>> {
		// The page this task was started for; a refresh or mode switch since then resets page.
		int pageNum = page;

		@Override
		protected List<Message> doInBackground(Void... arg0) {
			if (!finished) {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put(getString(R.string.ak), mApplication.getInstallationId());
				// Unlike the friend list, this request identifies the current user and includes
				// the stored password.
				paramsMap.put(getString(R.string.pp43), mApplication.getLoginUserId());
				paramsMap.put(getString(R.string.pp45), mApplication.getPassword());
				// page is read here at run time, next to the logged-in id, the password, PAGE_SIZE
				// and a fixed "1". The URL joins five string resources, including the ss90
				// endpoint.
				paramsMap.put(getString(R.string.pp52), page);
				paramsMap.put(getString(R.string.pp53), PAGE_SIZE);
				paramsMap.put(getString(R.string.pp84), "1");
				StringBuffer sb = new StringBuffer(getString(R.string.myburl));
				sb.append(getString(R.string.murl)).append(getString(R.string.ss90))
						.append(getString(R.string.sevtag1)).append(getString(R.string.sevtag2));
				String result = null;
				try {
					result = ApiClient.request(sb.toString(), paramsMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A network error, a missing "rows" key or bad JSON all lead to null, leaving the
				// list and footer state as they were; a refresh ends and a failed page is asked
				// for again.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String msgListStr = json.getString("rows");
						// Gson turns the "rows" string into ArrayList<Message>, with the TypeToken
						// carrying the element type.
						Gson gson = new Gson();
						List<Message> msgs = gson.fromJson(msgListStr,
								new TypeToken<ArrayList<Message>>() {
								}.getType());
						return msgs;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Message> msgs) {
			super.onPostExecute(msgs);
			// Hidden before the drop check, so a discarded result still frees the footer for the
			// next load.
			footerProgress.setVisibility(View.GONE);
			// A load of the other mode, or one overtaken by a refresh, is dropped.
			if (sentMode || pageNum != page) {
				return;
			}
			if (msgs != null) {
				// A successful refresh stamps the update time and scrolls to the top. It also
				// clears the old rows before adding the new page.
				if (refreshing) {
					listView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + DateUtils.now());
					listView.setSelection(0);
					refreshing = false;
					letters.clear();
				}

				for (Message msg : msgs) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("face", msg.face);
					map.put("username", msg.username);
					map.put("addtime", msg.addtime);
					map.put("content", msg.content);
					map.put("userid", msg.userid);
					letters.add(map);
				}
				adapter.notifyDataSetChanged();
				// With a page size of 10, no rows at all gives state 4. A page of 7 gives 3 and
				// shows the total. A full page of 10 gives 1, allowing another load.
				if (letters.size() == 0) {
					footerState = 4;
					footerText.setText(getString(R.string.load_empty));
					footerView.setBackgroundColor(getResources().getColor(R.color.white));
				} else if (msgs.size() == 0 || msgs.size() < PAGE_SIZE) {
					footerState = 3;
					footerText.setText(getString(R.string.ISTR211,letters.size()));
					footerView.setBackgroundColor(getResources().getColor(R.color.grennbg));
				} else {
					footerState = 1;
					footerText.setText(getString(R.string.load_more));
					footerView.setBackgroundColor(getResources().getColor(R.color.white));
				}
			} else if (refreshing) {
				listView.onRefreshComplete("");
				refreshing = false;
			} else if (page > 1) {
				// A failed page load is asked for again on the next scroll to the end.
				page--;
				footerText.setText(R.string.load_more);
			}
		}
	}

	/**
	 * Fetches sent letters through the ss95 endpoint. Result handling and footer states are
	 * identical to LetterListTask, except that its results are dropped outside sent mode.
	 */
	class SentLetterListTask extends AsyncTask<Void, Void, List<Message>> {
		/**
		 * Captures page at creation, as LetterListTask does, so onPostExecute can compare it with
		 * the current page.
		 */
		int pageNum = page;

		@Override
		protected List<Message> doInBackground(Void... arg0) {
			if (!finished) {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put(getString(R.string.ak), mApplication.getInstallationId());
				// Same parameters as the received request; only the ss95 endpoint in the URL
				// differs.
				paramsMap.put(getString(R.string.pp43), mApplication.getLoginUserId());
				paramsMap.put(getString(R.string.pp45), mApplication.getPassword());
				paramsMap.put(getString(R.string.pp52), page);
				paramsMap.put(getString(R.string.pp53), PAGE_SIZE);

				paramsMap.put(getString(R.string.pp84), "1");
				StringBuffer sb = new StringBuffer(getString(R.string.myburl));
				sb.append(getString(R.string.murl)).append(getString(R.string.ss95))
						.append(getString(R.string.sevtag1)).append(getString(R.string.sevtag2));
				String result = null;
				try {
					result = ApiClient.request(sb.toString(), paramsMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String msgListStr = json.getString("rows");
						Gson gson = new Gson();
						List<Message> msgs = gson.fromJson(msgListStr,
								new TypeToken<ArrayList<Message>>() {
								}.getType());
						return msgs;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Message> msgs) {
			super.onPostExecute(msgs);
			footerProgress.setVisibility(View.GONE);
			// The result is kept only in sent mode, and only while page still equals the value
			// captured when this task was built.
			if (!sentMode || pageNum != page) {
				return;
			}
			if (msgs != null) {
				if (refreshing) {
					listView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + DateUtils.now());
					listView.setSelection(0);
					refreshing = false;
					letters.clear();
				}

				for (Message msg : msgs) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("face", msg.face);
					map.put("username", msg.username);
					map.put("addtime", msg.addtime);
					map.put("content", msg.content);
					map.put("userid", msg.userid);
					letters.add(map);
				}
				adapter.notifyDataSetChanged();
				// Footer rules match LetterListTask: 4 when empty, 3 on a short page, 1 on a full
				// page.
				if (letters.size() == 0) {
					footerState = 4;
					footerText.setText(getString(R.string.load_empty));
					footerView.setBackgroundColor(getResources().getColor(R.color.white));
				} else if (msgs.size() == 0 || msgs.size() < PAGE_SIZE) {
					footerState = 3;
					footerText.setText(getString(R.string.ISTR211,letters.size()));
					footerView.setBackgroundColor(getResources().getColor(R.color.grennbg));
				} else {
					footerState = 1;
					footerText.setText(getString(R.string.load_more));
					footerView.setBackgroundColor(getResources().getColor(R.color.white));
				}
			} else if (refreshing) {
				listView.onRefreshComplete("");
				refreshing = false;
			} else if (page > 1) {
				// A failed page load is asked for again on the next scroll to the end.
				page--;
				footerText.setText(R.string.load_more);
			}
		}
	}
}
