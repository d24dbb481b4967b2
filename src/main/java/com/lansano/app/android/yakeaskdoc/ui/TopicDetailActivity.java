/*
 * Shows one topic in the list header and its replies below it, ten per page. onCreate wires the
 * views, and init starts two background loads at once: TopicDetailTask fills the header and
 * replaces userId, userName and groupId with the topic's values, while ReplyListTask loads page
 * one. Prev, next, the page grid and the only-author toggle each set pageIndex first and then call
 * loadReplies, which picks ReplyListTask or AuthorReplyListTask by onlyAuthor; both hand their
 * rows to showReplies on the UI thread. Every request goes through requestScript, and favouriting
 * or replying first needs login state "1".
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.ActivityCollector;
import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.entity.Topic;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;
import com.lansano.app.android.yakeaskdoc.ui.adapter.TopicReplyAdapter;
import com.lansano.app.android.yakeaskdoc.util.DateUtils;
import com.lansano.app.android.yakeaskdoc.view.NavigationFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情页面: the topic, its replies ten a page with the page grid, favourite and reply. A
 * support FragmentActivity because it hosts the NavigationFragment, so it keeps its own app field
 * instead of BaseActivity's.
 */
public class TopicDetailActivity extends FragmentActivity implements View.OnClickListener, NavigationFragment.OnPageSelectListener {
	/**
	 * Set in onCreate before the other steps; it supplies the login state, the credentials every
	 * request sends, the first group id and the bitmap loader.
	 */
	GlobalApp app;
	/** Reply count of the list shown (all replies, or only the author's); ten a page. */
	int totalCount;
	/** True until the page grid is built for the current totalCount. */
	boolean loadEnabled = true;
	List<Integer> pageNumbers;
	NavigationFragment navigationFragment;

	private ImageView backView;
	private TextView favoriteText;
	private TextView prevText, pageText, nextText, replyText;
	private ListView listView;

	private View headerView;
	private TextView topicTitleView, userNameView, userGradeView, timeView, contentView, onlyAuthorText;
	private ImageView userIconView, pictureView;

	/**
	 * Created again on each showFavoriteMenu; the three menu cases in onClick fire only from its
	 * buttons, so it is set whenever they dismiss it.
	 */
	private PopupWindow favoritePopup;

	/**
	 * The same list object the adapter was given, so showReplies clears and refills it in place
	 * and then notifies; handing the adapter a new list object instead would leave it showing the
	 * old rows.
	 */
	private ArrayList<HashMap<String, String>> replyData;
	private TopicReplyAdapter replyAdapter;

	/**
	 * userId and userName start from the intent extras and groupId from the app; all three are
	 * overwritten with the topic's values once TopicDetailTask succeeds.
	 */
	private String topicId, userId, userName, groupId;
	/**
	 * One-based page of the list currently shown.
	 */
	int pageIndex = 1;
	/** True while only the replies of the topic's author are listed. */
	private boolean onlyAuthor;

	BitmapLoadCallBack<ImageView> imageCallback = new TopicDetailBitmapLoadCallBack(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (GlobalApp) getApplication();
		ActivityCollector.getInstance().addActivity(this);
		setContentView(R.layout.topic_detail);
		findViewById();
		setListener();
		init();

		// This check runs after init, so both loads have already started; the dialog cannot be
		// cancelled, which leaves only its two buttons, both handled by TopicDetailDialogListener.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {// 无网络连接
			TopicDetailDialogListener dialogListener = new TopicDetailDialogListener(this);
			new AlertDialog.Builder(this).setTitle("联网失败")
					.setMessage("联网失败，请检查您的网络连接")
					.setCancelable(false)
					.setPositiveButton("返回", dialogListener)
					.setNegativeButton("打开网络", dialogListener).show();
		}
	}

	private void findViewById() {
		backView = findViewById(R.id.iv_common_back);
		favoriteText = findViewById(R.id.tv_common_right);
		prevText = findViewById(R.id.tv_topic_detail_prev);
		pageText = findViewById(R.id.tv_topic_detail_page);
		nextText = findViewById(R.id.tv_topic_detail_next);
		replyText = findViewById(R.id.tv_topic_detail_reply_topic);
		listView = findViewById(R.id.lv_topic_detail);

		// Inflated without a parent because init adds it as the ListView header; it then takes
		// list position 0, so the replies start at position 1.
		headerView = LayoutInflater.from(this).inflate(R.layout.topic_detail_header, null);
		topicTitleView = headerView.findViewById(R.id.tv_topic_detail_title);
		userIconView = headerView.findViewById(R.id.iv_topic_detail_user_icon);
		userNameView = headerView.findViewById(R.id.tv_topic_detail_user_name);
		userGradeView = headerView.findViewById(R.id.tv_topic_detail_user_grade);
		timeView = headerView.findViewById(R.id.tv_topic_detail_time);
		contentView = headerView.findViewById(R.id.tv_topic_detail_content);
		pictureView = headerView.findViewById(R.id.iv_topic_detail_pic);
		onlyAuthorText = headerView.findViewById(R.id.tv_topic_detail_only_author);
	}

	private void setListener() {
		backView.setOnClickListener(this);
		favoriteText.setOnClickListener(this);
		prevText.setOnClickListener(this);
		nextText.setOnClickListener(this);
		replyText.setOnClickListener(this);
		onlyAuthorText.setOnClickListener(this);
	}

	private void init() {
		Intent intent = getIntent();
		topicId = intent.getStringExtra("topicid");
		// MyNoticeActivity passes the topic id only; the author is then taken from the topic.
		userId = intent.getStringExtra("userid");
		userName = intent.getStringExtra("username");
		// Only a starting value: TopicDetailTask replaces it with the topic's own group id, which
		// the favourite tasks then send.
		groupId = app.getGroupId();

		replyData = new ArrayList<HashMap<String, String>>();
		replyAdapter = new TopicReplyAdapter(this, app, replyData);
		// addHeaderView comes before setAdapter, which older platform versions require for a
		// header to be accepted.
		listView.addHeaderView(headerView);
		listView.setAdapter(replyAdapter);

		// The page grid starts hidden; the page text shows or hides it.
		navigationFragment = new NavigationFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_navigation, navigationFragment)
				.hide(navigationFragment).commit();
		pageText.setOnClickListener(new TopicDetailFragmentToggleListener(this, navigationFragment));

		// The two loads run concurrently and may finish in either order; the full reply list does
		// not use the author or group that TopicDetailTask sets.
		new TopicDetailTask().execute(topicId);
		new ReplyListTask().execute(pageIndex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.tv_common_right:
			// Only the exact string "1" counts as logged in; any other value, null included, leads
			// to the login screen.
			if ("1".equals(app.getLoginState())) {
				showFavoriteMenu();
			} else {
				showLogin();
			}
			break;
		// The three buttons of the favourite menu.
		case R.id.btn_take_photo:
			favoritePopup.dismiss();
			new FavoriteTask(this).execute(topicId, groupId);
			break;
		case R.id.btn_pick_photo:
			favoritePopup.dismiss();
			new RemoveFavoriteTask(this, app).execute(groupId, topicId);
			break;
		case R.id.btn_cancel:
			favoritePopup.dismiss();
			break;
		case R.id.tv_topic_detail_prev:
			// The guard keeps pageIndex at 1 or more, so a tap on page 1 does nothing.
			if (pageIndex > 1) {
				pageIndex--;
				loadReplies();
			}
			break;
		case R.id.tv_topic_detail_next:
			// getPageCount is 0 before any reply count arrives and when there are no replies, so
			// next then does nothing; with 25 replies next stops at page 3.
			if (pageIndex < getPageCount()) {
				pageIndex++;
				loadReplies();
			}
			break;
		case R.id.tv_topic_detail_reply_topic:
			if ("1".equals(app.getLoginState())) {
				Intent replyIntent = new Intent(this, TopicReplyActivity.class);
				replyIntent.putExtra("topicid", topicId);
				replyIntent.putExtra("username", userName);
				startActivityForResult(replyIntent, 5);
			} else {
				showLogin();
			}
			break;
		case R.id.tv_topic_detail_only_author:
			// Switching mode restarts at page 1, because the other list has its own reply count
			// and page range.
			onlyAuthor = !onlyAuthor;
			onlyAuthorText.setText(onlyAuthor ? "查看全部" : "只看楼主");
			pageIndex = 1;
			loadReplies();
			break;
		default:
			break;
		}
	}

	private void showLogin() {
		Toast.makeText(this, getString(R.string.ISTR215), Toast.LENGTH_SHORT).show();
		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivityForResult(loginIntent, 12);
	}

	private void showFavoriteMenu() {
		// The menu reuses the edit_icon_alert_dialog layout and its button ids, relabelling the
		// first two buttons, and all three clicks land in this activity's onClick.
		View menuView = LayoutInflater.from(this).inflate(R.layout.edit_icon_alert_dialog, null);
		Button favoriteButton = menuView.findViewById(R.id.btn_take_photo);
		Button removeButton = menuView.findViewById(R.id.btn_pick_photo);
		Button cancelButton = menuView.findViewById(R.id.btn_cancel);
		favoriteButton.setText("收藏该话题");
		removeButton.setText("取消收藏");
		favoriteButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		favoritePopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		favoritePopup.setFocusable(true);
		favoritePopup.setTouchable(true);
		favoritePopup.setOutsideTouchable(true);
		favoritePopup.setBackgroundDrawable(new ColorDrawable());
		favoritePopup.setAnimationStyle(R.style.AnimBottom);
		favoritePopup.showAtLocation((View) findViewById(R.id.topic_detail), Gravity.BOTTOM, 0, 0);
	}

	int getPageCount() {
		// The ceiling of totalCount / 10: 25 gives 2 + 1 = 3, 30 gives 3, and 0 gives 0.
		return totalCount % 10 == 0 ? totalCount / 10 : totalCount / 10 + 1;
	}

	void loadReplies() {
		if (onlyAuthor) {
			new AuthorReplyListTask().execute(pageIndex);
		} else {
			new ReplyListTask().execute(pageIndex);
		}
	}

	/** A page number tapped in the page grid. */
	@Override
	public void onPageSelect(int page) {
		// The grid is hidden before the load starts, so one tap both closes it and brings the
		// picked page once its rows arrive.
		getSupportFragmentManager().beginTransaction().hide(navigationFragment).commit();
		pageIndex = page;
		loadReplies();
	}

	/** Sends the params to the family-B script and returns the body, or null on failure. */
	String requestScript(int script, Map<String, Object> params) {
		// The URL is five string resources joined in this order, with the script resource third.
		StringBuffer url = new StringBuffer(getString(R.string.myburl))
				.append(getString(R.string.murl))
				.append(getString(script))
				.append(getString(R.string.sevtag1))
				.append(getString(R.string.sevtag2));
		String result = null;
		// This runs on the tasks' background threads; any exception, whether an error status or a
		// timeout, is printed and becomes null, which each task treats as no data.
		try {
			result = ApiClient.request(url.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Shows one page of replies; a reply count other than the last one makes the page grid be
	 * built again when it is next shown.
	 */
	void showReplies(List<Topic> datas, int count, int page) {
		// A failed load returns here, leaving the old rows, reply count and page text on screen.
		if (datas == null)
			return;
		// Only a changed count marks the grid for rebuilding, so paging within one list keeps it,
		// while switching to a list with a different count rebuilds it.
		if (count != totalCount) {
			totalCount = count;
			loadEnabled = true;
		}
		replyData.clear();
		for (int i = 0; i < datas.size(); i++) {
			Topic data = datas.get(i);
			// Each row map uses the keys the adapter reads; on page 3, index 0 gives floor (3 - 1)
			// * 10 + 0 + 1 = 21.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("topicid", topicId);
			// The adapter praises (pp71) and quotes (pp61) a reply by this id: the reply's own id.
			map.put("referid", data.commentid);
			map.put("username", data.username);
			map.put("face", data.face);
			map.put("rolename", data.rolename);
			map.put("city_name", data.city_name);
			map.put("addtime", data.addtime);
			map.put("content", data.content);
			map.put("refercontent", data.refercontent);
			map.put("referusername", data.referusername);
			map.put("picaddr", data.picaddr);
			map.put("pic_bwidth", data.pic_bwidth);
			map.put("pic_bheight", data.pic_bheight);
			map.put("count_love", data.count_love);
			// floor number, counted over the pages before this one
			map.put("site", ((page - 1) * 10 + i + 1) + "楼");
			replyData.add(map);
		}
		replyAdapter.notifyDataSetChanged();
		// Math.max keeps the text at "1/1页" when there are no replies and getPageCount is 0.
		pageText.setText(page + "/" + Math.max(getPageCount(), 1) + "页");
		// Position 1 is the first reply below the header, so later pages open at their first
		// reply, while page 1 keeps its scroll position.
		if (page > 1)
			listView.setSelection(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 6: a reply was sent (TopicReplyActivity) or the user logged in (LoginActivity).
		if (resultCode == 6) {
			// The topic and the current page in the current mode are both reloaded; pageIndex is
			// kept as it is.
			new TopicDetailTask().execute(topicId);
			loadReplies();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.g.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.g.a(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.getInstance().removeActivity(this);
	}

	/**
	 * Loads the topic itself ({"rows":[topic]}) and fills the header.
	 */
	class TopicDetailTask extends AsyncTask<String, Void, List<Topic>> {
		final TopicDetailActivity activity = TopicDetailActivity.this;

		@Override
		protected List<Topic> doInBackground(String... params) {
			// Sends the installation id, the logged-in user's id and password, and the topic id
			// passed as params[0].
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put(getString(R.string.ak), app.getInstallationId());
			paramsMap.put(getString(R.string.pp43), app.getLoginUserId());
			paramsMap.put(getString(R.string.pp45), app.getPassword());
			paramsMap.put(getString(R.string.pp55), params[0]);
			String result = requestScript(R.string.ss68, paramsMap);
			if (result != null) {
				try {
					// Only the rows array is kept; a missing key or an unparsable body ends in
					// JSONException and a null result.
					String rows = new JSONObject(result).getString("rows");
					return new Gson().fromJson(rows, new TopicDetailTypeToken(this).getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Topic> result) {
			if (result == null || result.size() == 0)
				return;
			Topic topic = result.get(0);
			// From here on, AuthorReplyListTask, the reply screen and the favourite tasks use the
			// topic's own author and group, whatever the intent carried.
			userId = topic.userid;
			userName = topic.username;
			groupId = topic.groupid;

			topicTitleView.setText(topic.title);
			userNameView.setText(topic.username);
			userGradeView.setText(topic.rolename);
			timeView.setText(DateUtils.friendlyDateTime(topic.addtime));
			String content = topic.content;
			// The two-marker forms are replaced before the single markers, so "a&N&&N&b" becomes
			// "a\r\nb" with one line break rather than two.
			content = content.replace("&N&&N&", "\r\n");
			content = content.replace("&R&&N&", "\r\n");
			content = content.replace("&R&", "\r\n");
			content = content.replace("&N&", "\r\n");
			contentView.setText(content);

			String faceUrl = getString(R.string.imgurl) + getString(R.string.ss53) + "/"
					+ getString(R.string.ss60) + "/" + topic.face;
			app.bitmapUtils.display(userIconView, faceUrl, imageCallback);

			if (TextUtils.isEmpty(topic.picaddr)) {
				pictureView.setVisibility(View.GONE);
			} else {
				float screenWidth = getResources().getDisplayMetrics().widthPixels;
				float maxWidth = screenWidth - headerView.getPaddingLeft() - headerView.getPaddingRight();
				// Whenever picaddr is set, pic_bwidth and pic_bheight must be numeric strings,
				// since Float.parseFloat throws on anything else.
				float picWidth = Float.parseFloat(topic.pic_bwidth);
				float picHeight = Float.parseFloat(topic.pic_bheight);
				ViewGroup.LayoutParams lp = pictureView.getLayoutParams();
				// A picture wider than the header is scaled down to its width.
				if (picWidth > maxWidth) {
					// Example: a maxWidth of 680 and a 1000 x 500 picture give 680 x (680 * 500 /
					// 1000) = 340, while a smaller picture keeps its own size.
					lp.width = (int) maxWidth;
					lp.height = (int) (maxWidth * picHeight / picWidth);
				} else {
					lp.width = (int) picWidth;
					lp.height = (int) picHeight;
				}
				pictureView.setLayoutParams(lp);
				pictureView.setVisibility(View.VISIBLE);
				String picUrl = getString(R.string.imgurl) + getString(R.string.ss53) + "/"
						+ getString(R.string.ss65) + "/" + topic.picaddr;
				app.bitmapUtils.display(pictureView, picUrl, imageCallback);
				pictureView.setOnClickListener(new PhotoPreviewClickListener(this, picWidth, picHeight, screenWidth, picUrl));
			}
		}
	}

	/**
	 * Loads one page of the topic's replies ({"totalCount":n,"rows":[reply...]}).
	 */
	class ReplyListTask extends AsyncTask<Integer, Void, List<Topic>> {
		/**
		 * page and count are written in doInBackground and read in onPostExecute, which AsyncTask
		 * runs afterwards on the UI thread; count stays 0 when the request fails, but the result
		 * is then null and showReplies ignores it.
		 */
		int page;
		int count;

		/** Names the user the request is made for and gives the script that lists the replies. */
		int putUser(Map<String, Object> paramsMap) {
			paramsMap.put(getString(R.string.pp43), app.getLoginUserId());
			paramsMap.put(getString(R.string.pp45), app.getPassword());
			return R.string.ss69;
		}

		Type listType() {
			return new ReplyListTypeToken(this).getType();
		}

		@Override
		protected List<Topic> doInBackground(Integer... params) {
			page = params[0];
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put(getString(R.string.ak), app.getInstallationId());
			int script = putUser(paramsMap);
			paramsMap.put(getString(R.string.pp55), topicId);
			// The page size of 10 sent here must match the 10 used by getPageCount and by the
			// floor numbers in showReplies.
			paramsMap.put(getString(R.string.pp52), page);
			paramsMap.put(getString(R.string.pp53), 10);
			String result = requestScript(script, paramsMap);
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// A missing totalCount makes the whole page fail, not only the count.
					count = json.getInt("totalCount");
					return new Gson().fromJson(json.getString("rows"), listType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Topic> result) {
			showReplies(result, count, page);
		}
	}

	/**
	 * Loads one page of the replies written by the topic's author ("只看楼主"), same answer form
	 * as ReplyListTask.
	 */
	class AuthorReplyListTask extends ReplyListTask {
		@Override
		int putUser(Map<String, Object> paramsMap) {
			// The topic's author goes under pp43 and the viewer under pp77, with no password sent;
			// userId comes from the intent until TopicDetailTask replaces it.
			paramsMap.put(getString(R.string.pp43), userId);
			paramsMap.put(getString(R.string.pp77), app.getLoginUserId());
			return R.string.ss70;
		}

		@Override
		Type listType() {
			return new AuthorReplyListTypeToken(this).getType();
		}
	}
}
