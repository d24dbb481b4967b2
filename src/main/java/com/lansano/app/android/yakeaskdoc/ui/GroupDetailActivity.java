/*
 * Shows one group's topic list, with a header of group details and a footer that handles paging.
 * onCreate finds and wires the views, then init builds the header, footer and adapter and starts
 * GroupInfoTask and the first TopicListTask. Each TopicListTask reads the shared pageIndex and
 * searchWord through requestTopics and parses the "rows" array with Gson. showTopics then appends
 * the topics to topicData, the list given to the adapter, and sets loadState and the footer text.
 * Pull-to-refresh, scrolling to the end, footer clicks, the sort popup and search results each
 * reset or advance pageIndex before starting a new task.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.entity.Group;
import com.lansano.app.android.yakeaskdoc.entity.Topic;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;
import com.lansano.app.android.yakeaskdoc.ui.adapter.GroupTopicListAdapter;
import com.lansano.app.android.yakeaskdoc.util.DateUtils;
import com.lansano.app.android.yakeaskdoc.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病友组话题列表详细页面
 */
public class GroupDetailActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {
	/**
	 * Sort codes passed to TopicListTask; loadTopics turns each into the string "0" to "3" that is
	 * sent as the sort parameter.
	 */
	private final int typeLastReply = 0;
	private final int typeNewSend = 1;
	private final int typeOnlyGood = 2;
	private final int typeSpecial = 3;
	/**
	 * Chooses which sort code refresh, paging and search reloads use; its default of 0 equals
	 * typeLastReply.
	 */
	int topicType;

	@ViewInject(R.id.main_botom_community) private ImageView communityTab;
	@ViewInject(R.id.main_botom_member) private ImageView memberTab;

	private View headerView;
	private View footerView;

	TextView titleView;
	private ImageView backView;
	private TextView rightTextView;
	private ImageView searchView;

	private TextView footerMoreText;
	private ProgressBar footerProgress;
	/**
	 * showTopics sets 1 when a full page of 10 arrived, 3 when the list is complete and 4 when it
	 * is empty; only 1 lets scrolling to the footer fetch another page.
	 */
	private int loadState;// 加载更多状态标志
	/**
	 * One map per topic, filled by showTopics; code here changes this list directly and then calls
	 * notifyDataSetChanged on topicAdapter.
	 */
	private ArrayList<HashMap<String, String>> topicData;
	private GroupTopicListAdapter topicAdapter;

	private PopupWindow typePopup;
	RadioGroup typeRadioGroup;
	private RadioButton lastReplyRadio;
	private RadioButton newSendRadio;
	private RadioButton onlyGoodRadio;

	private PullToRefreshListView listView;
	// 下拉刷新相关
	private int lastVisibleIndex;
	/**
	 * Set by onRefresh; when the next result arrives, showTopics clears topicData before
	 * appending, so the new first page replaces the old rows.
	 */
	private boolean refreshing;

	/**
	 * One-based page number sent with every topic request; the page size is fixed at 10.
	 */
	int pageIndex = 1;// 分页数
	/**
	 * Stays null until a search result comes back in onActivityResult; after that, every topic
	 * request includes it.
	 */
	private String groupId, searchWord;
	/**
	 * Forwarded as extras when the screen relaunches itself on result code 6.
	 */
	private String groupName, groupIcon, countUser, countTopic, groupManagerName;
	/**
	 * Checked by loadTopics before any network call, so tasks started after leaving the screen
	 * return null without a request.
	 */
	private boolean finished;

	BitmapLoadCallBack<ImageView> imageCallback = new GroupDetailImageCallback(this);
	/**
	 * Title text captured when the sort popup opens; a radio click reloads only if its label
	 * differs from this value.
	 */
	private String currentSortLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail);
		// Injection has to come before init, which uses the injected communityTab and memberTab,
		// and findViewById has to come before setListener and init, which use the views it finds.
		ViewUtils.inject(this);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {

		backView = findViewById(R.id.iv_common_back);
		searchView = findViewById(R.id.iv_group_detail_search);
		titleView = findViewById(R.id.tv_common_title);
		rightTextView = findViewById(R.id.tv_common_right);

		listView = findViewById(R.id.lv_group_detail);
	}

	@Override
	protected void setListener() {
		backView.setOnClickListener(this);
		titleView.setOnClickListener(this);
		titleView.setFocusable(true);
		searchView.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	protected void init() {
		// 底部图标
		communityTab.setSelected(true);
		// A new-message flag of "1" selects the member tab icon variant with the message mark.
		if ("1".equals(mApplication.getNewMessageFlag()))
			memberTab.setImageResource(R.drawable.main_bottom_member_msg_sel);
		else
			memberTab.setImageResource(R.drawable.main_bottom_member_sel);

		titleView.setText(R.string.ISTR77);
		titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.topbar_ico_arrow_down), null);
		titleView.setCompoundDrawablePadding(10);
		rightTextView.setText(R.string.ISTR78);
		// The view is hidden here, although onClick still handles it.
		rightTextView.setVisibility(View.GONE);

		headerView = LayoutInflater.from(this).inflate(R.layout.group_detail_title, null);

		groupId = mApplication.getGroupId();

		footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footerMoreText = footerView.findViewById(R.id.listview_foot_more);
		footerProgress = footerView.findViewById(R.id.listview_foot_progress);
		// 初始化话题数据与适配器
		topicData = new ArrayList<HashMap<String, String>>();
		topicAdapter = new GroupTopicListAdapter(this, mApplication,topicData);
		// 将头部与底部注册到ListView中
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		listView.setAdapter(topicAdapter);

		// The first topic load uses pageIndex 1 and the last-reply sort; it runs alongside the
		// group info request.
		new GroupInfoTask().execute();
		new TopicListTask().execute(typeLastReply);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			// The flag is set before finish so that later topic tasks skip their request.
			finished = true;
			finish();
			break;
		case R.id.tv_common_title:
			showTypePopup();
			// The arrow points up while the popup is open.
			titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.topbar_ico_arrow_up), null);
			break;
		case R.id.tv_common_right:
			// A login state of "1" opens the send screen with request code 5; any other value
			// shows a toast and opens login with request code 11.
			if("1".equals(mApplication.getLoginState())){
				Intent sendTopicIntent = new Intent(this, SendTopicActivity.class);
				sendTopicIntent.putExtra("groupid", groupId);
				startActivityForResult(sendTopicIntent, 5);
			}else{
				showShortToast(getString(R.string.ISTR215));
				Intent loginIntent=new Intent(this,LoginActivity.class);
				startActivityForResult(loginIntent,11);
			}
			break;
		case R.id.iv_group_detail_search:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("groupid", groupId);
			startActivityForResult(intent, 5);
			break;
		case R.id.rb_topic_type_last_reply:
			typePopup.dismiss();
			titleView.setText(R.string.ISTR77);
			// Selecting the sort that is already shown only closes the popup; otherwise the
			// selected row, page and list are reset before page 1 of the new sort loads.
			if (!this.getString(R.string.ISTR77).equals(currentSortLabel)) {
				mApplication.setSelectedRow(-1);
				pageIndex = 1;
				topicData.clear();
				topicAdapter.notifyDataSetChanged();
				new TopicListTask().execute(typeLastReply);
			}
			break;
		case R.id.rb_topic_type_new_send:
			typePopup.dismiss();
			newSendRadio.setChecked(true);
			titleView.setText(R.string.ISTR79);
			if (!this.getString(R.string.ISTR79).equals(currentSortLabel)) {
				mApplication.setSelectedRow(-1);
				pageIndex = 1;
				topicData.clear();
				topicAdapter.notifyDataSetChanged();
				new TopicListTask().execute(typeNewSend);
			}
			break;
		case R.id.rb_topic_type_only_good:
			typePopup.dismiss();
			onlyGoodRadio.setChecked(true);
			titleView.setText(R.string.ISTR80);
			if (!this.getString(R.string.ISTR80).equals(currentSortLabel)) {
				mApplication.setSelectedRow(-1);
				pageIndex = 1;
				topicData.clear();
				topicAdapter.notifyDataSetChanged();
				new TopicListTask().execute(typeOnlyGood);
			}
			break;
		default:
			break;
		}
	}

	private void showTypePopup() {
		// A new popup view is inflated on every open, so the radio fields always refer to the
		// latest popup.
		View view = LayoutInflater.from(this).inflate(R.layout.topic_type_list, null);
		if (view != null) {
			typeRadioGroup = view.findViewById(R.id.rg_topic_type);
			lastReplyRadio = view.findViewById(R.id.rb_topic_type_last_reply);
			newSendRadio = view.findViewById(R.id.rb_topic_type_new_send);
			onlyGoodRadio = view.findViewById(R.id.rb_topic_type_only_good);

			lastReplyRadio.setOnClickListener(this);
			newSendRadio.setOnClickListener(this);
			onlyGoodRadio.setOnClickListener(this);
		}
		// Checks the radio button matching the current title; the ISTR81 label leaves every button
		// unchecked.
		currentSortLabel = titleView.getText().toString();
		if (getString(R.string.ISTR77).equals(currentSortLabel)) {
			typeRadioGroup.check(R.id.rb_topic_type_last_reply);
		} else if (getString(R.string.ISTR79).equals(currentSortLabel)) {
			typeRadioGroup.check(R.id.rb_topic_type_new_send);
		} else if (getString(R.string.ISTR80).equals(currentSortLabel)) {
			typeRadioGroup.check(R.id.rb_topic_type_only_good);
		} else if (getString(R.string.ISTR81).equals(currentSortLabel)) {
			// 第4个 未做
		}
		// 创建PopupWindow对象
		typePopup = new PopupWindow(view, (int) this.getResources().getDimension(R.dimen.DIMEN_200PX), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 对popuWindow进行一些初始化设置
		typePopup.setFocusable(true);
		typePopup.setTouchable(true);
		typePopup.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup, as
		// PopupWindow needs on older Android.
		typePopup.setBackgroundDrawable(new ColorDrawable());
		// 设置弹出动画
		typePopup.setAnimationStyle(R.style.AnimationFade);
		// 设置popupWindow显示的位置，参照对象，x轴的偏移量，y轴的偏移量
		typePopup.showAsDropDown(titleView, (int) (-this.getResources().getDimension(R.dimen.DIMEN_20PX)), (int) (-this.getResources().getDimension(R.dimen.DIMEN_10PX)));
		// 添加pop窗口关闭事件
		typePopup.setOnDismissListener(new GroupSortDismissListener(this));
	}
	
	/**
	 * Loads one page of topics in the background and hands the result to showTopics on the UI
	 * thread.
	 */
	class TopicListTask extends AsyncTask<Integer, Void, List<Topic>> {

		int taskType;

		@Override
		protected List<Topic> doInBackground(Integer... params) {
			return loadTopics(params);
		}

		@Override
		protected void onPostExecute(List<Topic> result) {
			showTopics(result);
		}

		protected List<Topic> loadTopics(Integer... params) {
			// Values 0 to 3 pick the sort string; any other value leaves result null, so the task
			// returns null.
			taskType = params[0];
			if (!finished) {
				String result = null;
				if (taskType == 0) {
					result = requestTopics(Integer.toString(0));
				} else if (taskType == 1) {
					result = requestTopics(Integer.toString(1));
				} else if (taskType == 2) {
					result = requestTopics(Integer.toString(2));
				} else if (taskType == 3) {
					result = requestTopics(Integer.toString(3));
				}

				if (result != null) {
					try {
						// The response must be a JSON object whose "rows" field holds the topic
						// array; a missing field raises JSONException, and the task returns null.
						String re = new JSONObject(result).getString("rows");
						com.google.gson.Gson parser = new com.google.gson.Gson();
						return parser.fromJson(re, new TopicListType(this).getType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		protected void showTopics(List<Topic> datas) {
			super.onPostExecute(datas);

			// A null result comes from a failed request, failed parsing, or a request started
			// after the screen was closed. In that case the list is left as it was; a pending
			// refresh or page load ends so that it can be tried again (see the else branch).
			if (null != datas) {
				footerProgress.setVisibility(View.GONE);
				// Completing a refresh resets the header text with the current time, scrolls to
				// the top and empties the old rows.
				if (refreshing) {
					final String now = DateUtils.now();
					listView.onRefreshComplete(getString(R.string.pull_to_refresh_update)+now);
					listView.setSelection(0);
					refreshing = false;
					topicData.clear();
				}

				// onItemClick later reads the keys topicid, userid, username and adurl.
				for (Topic data : datas) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("topicid", data.topicid);
					map.put("userid", data.userid);
					map.put("title", data.title);
					map.put("username", data.username);
					map.put("haspic", data.haspic);
					map.put("istop", data.istop);
					map.put("isposts", data.isposts);
					map.put("uptime", data.uptime);
					map.put("count_comment", data.count_comment);
					map.put("face", data.face);
					// 广告链接地址
					map.put("adurl", data.adurl);

					topicData.add(map);
				}

				// For example, a page of 10 sets state 1 (load more), a page of 7 sets 3 (full),
				// and an empty first page sets 4 (empty); an empty later page also gives 3.
				if (topicData.size() == 0) {
					loadState = 4;
					footerMoreText.setText(getString(R.string.load_empty));
				} else if (datas.size() != 0 && datas.size() >= 10) {
					loadState = 1;
					footerMoreText.setText(getString(R.string.load_more));
				} else {
					loadState = 3;
					footerMoreText.setText(getString(R.string.load_full));
				}

				topicAdapter.notifyDataSetChanged();
			} else {
				// The refresh header closes and the page count goes back to the pages still listed.
				if (refreshing) {
					listView.onRefreshComplete("");
					refreshing = false;
					// For example, with 23 topics still listed, pageIndex becomes (23 + 9) / 10 =
					// 3.
					pageIndex = (topicData.size() + 9) / 10;
				}
				// A failed page load frees the footer and asks for the same page next time.
				if (footerProgress.getVisibility() == View.VISIBLE) {
					// For example, a scroll that raised pageIndex to 4 and then failed sets it
					// back to 3.
					pageIndex--;
					footerProgress.setVisibility(View.GONE);
					footerMoreText.setText(R.string.load_more);
				}
			}
		}
	}

	/**
	 * Runs on the background thread. It builds the request from the installation id, group id,
	 * current pageIndex, page size 10, sort code s and, when set, searchWord, with each key taken
	 * from a string resource. Any exception from ApiClient gives null.
	 */
	public String requestTopics(String s) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(getString(R.string.ak), mApplication.getInstallationId());
		params.put(getString(R.string.pp50), groupId);
		params.put(getString(R.string.pp52), pageIndex);
		params.put(getString(R.string.pp53), 10);
		params.put(getString(R.string.pp54), s);
		if (searchWord != null) {// 判断是否作为搜索
			params.put(getString(R.string.pp63), searchWord);
		}

		StringBuffer pathBuffer = new StringBuffer(getString(R.string.myburl));
		pathBuffer.append(getString(R.string.murl)).append(getString(R.string.ss59));
		pathBuffer.append(getString(R.string.sevtag1)).append(getString(R.string.sevtag2));
		String result = null;
		try {
			result = ApiClient.request(pathBuffer.toString(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Marks the screen as closed so that topic tasks still to run skip their request.
		finished = true;
	}

	@Override
	public void onRefresh() {
		// The old rows stay visible until the result arrives; showTopics clears them only on
		// success. A topicType matching no constant starts no task.
		refreshing = true;
		pageIndex = 1;
		if (topicType == typeLastReply) {
			new TopicListTask().execute(typeLastReply);
		} else if (topicType == typeNewSend) {
			new TopicListTask().execute(typeNewSend);
		} else if (topicType == typeOnlyGood) {
			new TopicListTask().execute(typeOnlyGood);
		} else if (topicType == typeSpecial) {
			new TopicListTask().execute(typeSpecial);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forwarded so the list's own pull-to-refresh header can follow the scroll.
		listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last visible position is recorded when a drag starts; a lower position afterwards
		// means scrolling up and shows the search icon, and a higher one hides it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			lastVisibleIndex = listView.getLastVisiblePosition();
		}

		// 判断滚动方向
		int currentScrollIndex = listView.getLastVisiblePosition();
		if (lastVisibleIndex > currentScrollIndex) {
			searchView.setVisibility(View.VISIBLE);
		} else if (lastVisibleIndex < currentScrollIndex) {
			searchView.setVisibility(View.GONE);
		}

		listView.onScrollStateChanged(view, scrollState);

		// An empty list never triggers paging.
		if (topicData.size() == 0)
			return;

		boolean scrollEnd = false;
		try {
			// The end is reached when the footer is the last visible row; if the position lookup
			// throws, the end counts as not reached.
			if (view.getPositionForView(footerView) == view.getLastVisiblePosition())
				scrollEnd = true;
		} catch (Exception e) {
			scrollEnd = false;
		}

		if (scrollEnd && loadState == 1) {
			// A visible progress bar means a page is already loading, so no second request starts.
			if (footerProgress.getVisibility() == View.GONE) {
				pageIndex++;
				if (topicType == typeLastReply) {
					new TopicListTask().execute(typeLastReply);
				} else if (topicType == typeNewSend) {
					new TopicListTask().execute(typeNewSend);
				} else if (topicType == typeOnlyGood) {
					new TopicListTask().execute(typeOnlyGood);
				}
				footerMoreText.setText(R.string.load_ing);
				footerProgress.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 点击某条话题进入详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A footer click loads the next page exactly as scrolling to the end does.
		if (view == footerView) {
			if (footerProgress.getVisibility() == View.GONE) {
				pageIndex++;
				if (topicType == typeLastReply) {
					new TopicListTask().execute(typeLastReply);
				} else if (topicType == typeNewSend) {
					new TopicListTask().execute(typeNewSend);
				} else if (topicType == typeOnlyGood) {
					new TopicListTask().execute(typeOnlyGood);
				}
				footerMoreText.setText(R.string.load_ing);
				footerProgress.setVisibility(View.VISIBLE);
			}
		} else if (view != headerView) {
			// Two rows come before the first topic, so position 2 maps to topicData index 0.
			int p = position - 2;
			mApplication.setSelectedRow(p);
			topicAdapter.notifyDataSetChanged();

			HashMap<String, String> map = topicData.get(p);
			// 广告
			if (map != null) {
				// A row with an empty adurl and a topicid other than "0" opens topic detail; any
				// other row opens adurl in a web view.
				if ("".equals(map.get("adurl")) && !"0".equals(map.get("topicid"))) {
					Intent intent = new Intent(this, TopicDetailActivity.class);
					intent.putExtra("userid", map.get("userid"));
					intent.putExtra("username", map.get("username"));
					intent.putExtra("topicid", map.get("topicid"));
					startActivityForResult(intent, 5);
				} else {
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", map.get("adurl"));
					startActivity(intent);

				}
			}
		}
	}

	/**
	 * Fetches the group's details and writes them into the list header.
	 */
	class GroupInfoTask extends AsyncTask<Void, Void, List<Group>> {

		@Override
		protected List<Group> doInBackground(Void... params) {
			return loadGroup(params);
		}

		@Override
		protected void onPostExecute(List<Group> result) {
			showGroup(result);
		}

		protected List<Group> loadGroup(Void... params) {
			String result = null;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(getString(R.string.ak), mApplication.getInstallationId());
			map.put(getString(R.string.pp50), groupId);
			StringBuffer pathBuffer = new StringBuffer(getString(R.string.myburl));
			pathBuffer.append(getString(R.string.murl)).append(getString(R.string.ss102));
			pathBuffer.append(getString(R.string.sevtag1)).append(getString(R.string.sevtag2));
			try {
				result = ApiClient.request(pathBuffer.toString(), map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Starting with an empty list means a failed request or parse leaves showGroup with
			// nothing to loop over.
			List<Group> grouplist = Collections.emptyList();
			if (result != null) {
				try {
					String re = new JSONObject(result).getString("rows");
					com.google.gson.Gson parser = new com.google.gson.Gson();
					grouplist = parser.fromJson(re, new GroupListType(this).getType());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return grouplist;
		}

		protected void showGroup(List<Group> data) {
			super.onPostExecute(data);
			// Each group returned overwrites the same header views, so the last one is shown.
			for(Group g:data){
				((TextView)headerView.findViewById(R.id.tv_group_detail_name)).setText(g.groupname);
				((TextView)headerView.findViewById(R.id.tv_group_detail_member)).setText(getString(R.string.ISTR65, Integer.parseInt(g.count_user)));
				((TextView)headerView.findViewById(R.id.tv_group_detail_topic)).setText(getString(R.string.ISTR66, Integer.parseInt(g.count_topic)));
				ImageView groupIcon = headerView.findViewById(R.id.iv_group_detail_icon);
				StringBuffer sb = new StringBuffer(getString(R.string.imgurl));
				// The icon URL is the image base, two path resources joined by "/", and then the
				// group's icon name.
				sb.append(getString(R.string.ss53)).append("/").append(getString(R.string.ss54)).append("/").append(g.groupicon);
				mApplication.bitmapUtils.display(groupIcon, sb.toString(), imageCallback);
			}
		}
	}

	// 底栏跳转
	@OnClick(R.id.main_botom_community) public void communityClick(View view) {
		// Each bottom tab opens its screen and closes this one.
		Intent homeIntent = new Intent(this, HomeActivity.class);
		startActivity(homeIntent);
		finish();
	}

	@OnClick(R.id.main_botom_hospital) public void hospitalClick(View view) {
		Intent HosplistIntent = new Intent(this, HosplistActivity.class);
		startActivity(HosplistIntent);
		finish();
	}

	@OnClick(R.id.main_botom_member) public void centerClick(View view) {
		Intent ownerIntent = new Intent(this, MemberActivity.class);
		startActivity(ownerIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 13 carries the search word in "wd"; the list restarts from page 1 with the
		// current sort and includes that word.
		if (resultCode == 13) {// 如果点击搜索，传回的数据
			searchWord = data.getStringExtra("wd");
			pageIndex = 1;
			topicData.clear();
			topicAdapter.notifyDataSetChanged();
			if (topicType == typeLastReply) {
				new TopicListTask().execute(typeLastReply);
			} else if (topicType == typeNewSend) {
				new TopicListTask().execute(typeNewSend);
			} else if (topicType == typeOnlyGood) {
				new TopicListTask().execute(typeOnlyGood);
			} else if (topicType == typeSpecial) {
				new TopicListTask().execute(typeSpecial);
			}
		} else if (resultCode == 6) {
			// Result code 6 starts a new instance of this screen with the group extras and closes
			// the current one.
			Intent intentSend = new Intent(this, GroupDetailActivity.class);
			intentSend.putExtra("groupid", groupId);
			intentSend.putExtra("groupicon", groupIcon);
			intentSend.putExtra("groupname", groupName);
			intentSend.putExtra("groupmname", groupManagerName);
			intentSend.putExtra("count_user", countUser);
			intentSend.putExtra("count_topic", countTopic);
			startActivity(intentSend);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the application-wide selected row when the screen is destroyed.
		mApplication.setSelectedRow(-1);
	}

}
