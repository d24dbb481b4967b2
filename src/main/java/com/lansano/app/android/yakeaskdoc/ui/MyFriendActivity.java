/*
 * Lists the users tied to a target user and follow type, both taken from intent extras, one page
 * at a time, with pull-to-refresh and a load-more footer. init builds the footer and the adapter
 * over the shared friends list and starts the first FriendListTask. onRefresh and
 * onScrollStateChanged set page and refreshing before starting further tasks. Each task fetches
 * one page off the main thread; its onPostExecute then appends or replaces rows and sets loadState
 * and the footer text, which gate the next load. Tapping a row opens either the logged-in user's
 * own page or that user's space.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.entity.User;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;
import com.lansano.app.android.yakeaskdoc.ui.adapter.UserListAdapter;
import com.lansano.app.android.yakeaskdoc.util.DateUtils;
import com.lansano.app.android.yakeaskdoc.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {
	private ImageView backButton;
	private TextView titleView;
	private TextView rightView;

	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	private PullToRefreshListView listView;
	private UserListAdapter adapter;
	/**
	 * Row maps shared with the adapter. They are changed in place and followed by
	 * notifyDataSetChanged, so this field must keep the same list object.
	 */
	private ArrayList<HashMap<String, String>> friends;
	private String targetUserId;
	/**
	 * One-based page number sent to the server. It is reset to 1 on refresh and incremented only
	 * when the footer triggers a load, and taken back when that load fails.
	 */
	private int page = 1;
	/**
	 * Set by onRefresh so the next successful result replaces the list instead of being appended
	 * to it. No page load starts while it is set.
	 */
	private boolean refreshing;
	/**
	 * Set when the user leaves by the back button or the back key. A task that reaches
	 * doInBackground afterwards skips the request and returns null.
	 */
	private boolean finished;
	private String followType;
	private String source;
	// 1: more pages available, 3: all loaded, 4: empty
	private int loadState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_friend);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backButton = (ImageView) findViewById(R.id.iv_common_back);
		titleView = (TextView) findViewById(R.id.tv_common_title);
		rightView = (TextView) findViewById(R.id.tv_common_right);
		listView = (PullToRefreshListView) findViewById(R.id.lv_my_friend);
	}

	@Override
	protected void setListener() {
		backButton.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		followType = intent.getStringExtra("followtype");
		targetUserId = intent.getStringExtra("userid");
		source = intent.getStringExtra("from");
		// The title depends on two extras: a follow type of "0" or anything else (null included),
		// and whether the source is "usersapce". That gives four possible strings.
		if ("0".equals(followType)) {
			if ("usersapce".equals(source)) {
				titleView.setText(getString(R.string.ISTR221));
			} else {
				titleView.setText(getString(R.string.ISTR179));
			}
		} else {
			if ("usersapce".equals(source)) {
				titleView.setText(getString(R.string.ISTR222));
			} else {
				titleView.setText(getString(R.string.ISTR206));
			}
		}
		rightView.setVisibility(View.GONE);
		footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footerText = (TextView) footerView.findViewById(R.id.listview_foot_more);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);

		friends = new ArrayList<HashMap<String, String>>();
		adapter = new UserListAdapter(this, mApplication, friends);
		// The footer is added before setAdapter, an order that older ListView versions require for
		// header and footer views.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);

		new FriendListTask().execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_common_back:
			finished = true;
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finished = true;
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		page = 1;
		new FriendListTask().execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listView.onScrollStateChanged(view, scrollState);

		// With no rows there is nothing to extend; the first page comes only from init or a
		// refresh.
		if (friends.size() == 0)
			return;

		boolean scrollEnd = false;
		// The list counts as scrolled to the end when the footer is the last visible row. While
		// the footer is off screen, getPositionForView returns INVALID_POSITION, which does not
		// match. Any exception also counts as not at the end.
		try {
			if (view.getPositionForView(footerView) == view.getLastVisiblePosition())
				scrollEnd = true;
		} catch (Exception e) {
			scrollEnd = false;
		}

		// A page load starts only while more pages exist and no refresh is running. The progress
		// bar acts as an in-flight flag: it is shown here and hidden again by onPostExecute.
		if (scrollEnd && loadState == 1 && !refreshing) {
			if (footerProgress.getVisibility() == View.GONE) {
				// page is raised before the task is built so the task's pageNum captures the new
				// value; for example, 2 becomes 3 and the task keeps 3.
				page++;
				new FriendListTask().execute();
				footerText.setText(R.string.load_ing);
				footerProgress.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on the footer row carry no user and are ignored, as is position 0.
		if (position == 0 || view == footerView) {
			return;
		}
		// skip the pull-to-refresh header row
		position = position - 1;
		// The chosen index is stored on the application object and the list is redrawn; onDestroy
		// puts the index back to -1.
		mApplication.setSelectedRow(position);
		adapter.notifyDataSetChanged();

		HashMap<String, String> friend = friends.get(position);
		String userid = friend.get("userid");
		// A row for the logged-in user opens that user's own member page. Any other row opens the
		// user space, passing the row's id and name.
		if (userid.equals(mApplication.getLoginUserId())) {
			startActivity(new Intent(MyFriendActivity.this, MemberLoginedActivity.class));
		} else {
			Intent intent = new Intent(MyFriendActivity.this, UserSpaceActivity.class);
			intent.putExtra("userid", userid);
			intent.putExtra("username", friend.get("username"));
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		mApplication.setSelectedRow(-1);
		super.onDestroy();
	}

	/**
	 * Fetches one page in the background and applies it on the main thread. The result is a list
	 * of User, or null on any failure.
	 */
	class FriendListTask extends AsyncTask<Integer, Void, List<User>> {
		// The page this task was started for; a refresh started since then resets page to 1.
		int pageNum = page;

		@Override
		protected List<User> doInBackground(Integer... parms) {
			if (!finished) {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put(getString(R.string.ak), mApplication.getInstallationId());
				paramsMap.put(getString(R.string.pp43), targetUserId);
				paramsMap.put(getString(R.string.pp81), followType);
				// page is read here at run time, next to the target user, the follow type and
				// PAGE_SIZE. The URL is built by joining five string resources.
				paramsMap.put(getString(R.string.pp52), page);
				paramsMap.put(getString(R.string.pp53), PAGE_SIZE);
				StringBuffer sb = new StringBuffer(getString(R.string.myburl));
				sb.append(getString(R.string.murl)).append(getString(R.string.ss84))
						.append(getString(R.string.sevtag1)).append(getString(R.string.sevtag2));
				String result = null;
				try {
					result = ApiClient.request(sb.toString(), paramsMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A request failure, a missing "rows" key or a JSON parse error all end up
				// returning null. In that case the list and loadState stay unchanged; a refresh
				// ends and a failed page is asked for again.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String userListStr = json.getString("rows");
						Gson gson = new Gson();
						// The "rows" value is read as a string and handed to Gson. The TypeToken
						// supplies the element type ArrayList<User>, which erasure would otherwise
						// lose.
						List<User> users = gson.fromJson(userListStr,
								new TypeToken<ArrayList<User>>() {
								}.getType());
						return users;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<User> users) {
			super.onPostExecute(users);
			// The progress bar is hidden before any early return, so a dropped result does not
			// block the next page load.
			footerProgress.setVisibility(View.GONE);
			// A page load overtaken by a refresh is dropped; the refresh's result replaces the list.
			if (pageNum != page) {
				return;
			}
			if (users != null) {
				// A successful refresh ends the pull animation with an update time and scrolls to
				// the top. It also clears the old rows before the new ones are added.
				if (refreshing) {
					listView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + DateUtils.now());
					listView.setSelection(0);
					refreshing = false;
					friends.clear();
				}

				for (User user : users) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("username", user.username);
					map.put("sex", user.sex);
					map.put("groupname", user.groupname);
					map.put("rolename", user.rolename);
					map.put("face", user.face);
					map.put("userid", user.userid);
					friends.add(map);
				}
				adapter.notifyDataSetChanged();
				// Footer state follows from the totals. With a page size of 10, an empty list
				// gives 4. A page of 4 rows gives 3 and shows the total count. A full page of 10
				// gives 1, so the next scroll loads more.
				if (friends.size() == 0) {
					loadState = 4;
					footerText.setText(getString(R.string.load_empty));
				} else if (users.size() == 0 || users.size() < PAGE_SIZE) {
					loadState = 3;
					footerText.setText(getString(R.string.ISTR212,friends.size()));
					footerView.setBackgroundColor(getResources().getColor(R.color.grennbg));
				} else {
					loadState = 1;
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
