/*
 * Shows a user's saved items on three ViewPager pages: favorites read from a local SQLite
 * database, consultation records from the same database, and topics fetched page by page from a
 * server. The first page is filled during onCreate; the other two are built the first time
 * onPageSelected reaches them, so their list, adapter and footer fields stay null until then. Tab
 * clicks only change the ViewPager page, and onPageSelected moves the cursor image, records
 * currentTab and relabels the right-hand button for that page's edit flag. Topic paging shares
 * pageNumber, refreshing and loadState between the scroll, refresh and LoadTopicsTask callbacks.
 * The edit flags are public static fields, and onDestroy resets them along with the selection ids
 * kept in the application object.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;
import com.lansano.app.android.yakeaskdoc.db.AskdocDbHelper;
import com.lansano.app.android.yakeaskdoc.entity.Topic;
import com.lansano.app.android.yakeaskdoc.ui.adapter.BrowseHistoryAdapter;
import com.lansano.app.android.yakeaskdoc.ui.adapter.FavoriteAdapter;
import com.lansano.app.android.yakeaskdoc.ui.adapter.TopicCollectAdapter;
import com.lansano.app.android.yakeaskdoc.ui.adapter.ViewPagerAdapter;
import com.lansano.app.android.yakeaskdoc.util.DateUtils;
import com.lansano.app.android.yakeaskdoc.view.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the listener for all three lists, so one onItemClick serves every page
 * and picks its branch by currentTab, not by the parent view.
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener {

	/** 按钮滚动条图片 */
	private ImageView cursorImage;
	/** 滚动条初始位置 */
	private int tabOffset = 0;
	// 导航栏（医院、医生、话题）
	private static final int TAB_HOSPITAL = 0;
	/**
	 * These values are also ViewPager page indices and cursor slot numbers. They must match the
	 * order in which initViewPager adds the pages.
	 */
	private static final int TAB_CONSULT = 1;
	private static final int TAB_TOPIC = 2;
	/** 当前tab */
	private int currentTab = TAB_HOSPITAL;
	private View hospitalView;
	private View consultView;
	private View followView;
	private ViewPager viewPager;
	private TextView hospitalTab, consultTab, topicTab;
	private TextView titleText;
	private TextView rightText;
	private ImageView backButton;
	/**
	 * Stays null until the topic page is first selected; onPageSelected uses that null check to
	 * build the page only once.
	 */
	private PullToRefreshListView refreshList;
	private View footerView;
	private TextView footerMoreText;
	private ProgressBar footerProgress;
	/**
	 * True while a pull-to-refresh load is running. It blocks scroll-triggered page loads and
	 * makes showTopics clear the list before adding the new rows.
	 */
	private boolean refreshing;
	private List<View> pageViews;
	private int cursorWidth;
	/**
	 * Set only in showTopics and 0 at start, so scroll loading stays off until a first full page
	 * has arrived.
	 */
	private int loadState;
	/**
	 * One-based page to request. It is raised before a scroll load, reset to 1 by onRefresh and
	 * lowered again after a failed page load.
	 */
	private int pageNumber = 1;
	/**
	 * Set by goBack; any LoadTopicsTask that reaches loadTopics after this returns null without a
	 * request.
	 */
	private boolean finishing;
	/**
	 * Rows built in showTopics. onItemClick maps list position p to index p - 1 and ignores
	 * position 0.
	 */
	private ArrayList<HashMap<String, String>> topicList;
	private TopicCollectAdapter topicAdapter;
	/**
	 * Static, so the flags outlive this instance; onDestroy sets all three back to false.
	 */
	public static boolean topicEditMode = false;
	public static boolean hospitalEditMode = false;
	public static boolean consultEditMode = false;
	private TextView hospitalCountText;
	private TextView consultCountText;
	String pathSeparator = "/";
	String queryMarker = "?";
	private ListView hospitalListView;
	private ListView consultListView;
	private ArrayList<HashMap<String, Object>> hospitalList;
	private FavoriteAdapter hospitalAdapter;
	private ArrayList<HashMap<String, Object>> consultList;
	private BrowseHistoryAdapter consultAdapter;
	Handler handler = new CollectHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect);
		// findViewById inflates the three pages, so it must run before init, which looks up the
		// first page's list inside hospitalView.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backButton = (ImageView) findViewById(R.id.iv_common_back);
		titleText = (TextView) findViewById(R.id.tv_common_title);
		rightText = (TextView) findViewById(R.id.tv_common_right);
		hospitalTab = (TextView) findViewById(R.id.tv_my_collect_hospital);
		consultTab = (TextView) findViewById(R.id.tv_my_collect_consult);
		topicTab = (TextView) findViewById(R.id.tv_my_collect_topic);
		cursorImage = (ImageView) findViewById(R.id.iv_my_collect_line);
		// Cursor size and offset are set before the pager, whose page listener reads them as soon
		// as it is built.
		initCursorLine();
		initViewPager();
	}

	@Override
	protected void setListener() {
		backButton.setOnClickListener(this);
		rightText.setOnClickListener(this);
		hospitalTab.setOnClickListener(new TabClickListener(TAB_HOSPITAL));
		consultTab.setOnClickListener(new TabClickListener(TAB_CONSULT));
		topicTab.setOnClickListener(new TabClickListener(TAB_TOPIC));
	}

	@Override
	protected void init() {
		titleText.setText(getString(R.string.ISTR5));
		rightText.setText(getString(R.string.ISTR176));

		hospitalListView = (ListView) hospitalView
				.findViewById(R.id.lv_common_collect);
		TextView emptyView = (TextView) hospitalView.findViewById(R.id.empty);
		emptyView.setText("您还没有收藏过医院");
		hospitalList = new ArrayList<HashMap<String, Object>>();
		hospitalAdapter = new FavoriteAdapter(this, hospitalList);
		View footView = LayoutInflater.from(this).inflate(
				R.layout.footer_view, null);
		hospitalCountText = (TextView) footView
				.findViewById(R.id.tv_footer_view);
		// The footer is added before setAdapter, as older ListView versions require. It takes
		// position hospitalList.size(), which onItemClick skips.
		hospitalListView.addFooterView(footView);
		hospitalListView.setAdapter(hospitalAdapter);
		hospitalListView.setEmptyView(emptyView);
		hospitalListView.setOnItemClickListener(this);
		// Runs the database query on the main thread during onCreate.
		loadHospitalFavorites();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.my_collect_viewpager);
		// 创建要滑动的View列表
		pageViews = new ArrayList<View>();
		// 把要滑动的View添加到列表中
		LayoutInflater inflater = getLayoutInflater();
		// The first two pages share one layout, so every lookup for them goes through their own
		// inflated root, never through the activity.
		hospitalView = inflater.inflate(R.layout.common_collect, null);
		consultView = inflater.inflate(R.layout.common_collect, null);
		followView = inflater.inflate(R.layout.common_follow, null);
		pageViews.add(hospitalView);
		pageViews.add(consultView);
		pageViews.add(followView);
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		// The listener is attached after this call, so page 0 never gets an onPageSelected here;
		// init builds that page instead.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * 初始化滑动条的位置（屏幕宽度的1/3减去滑动条宽度，再除以2）
	 */
	private void initCursorLine() {
		// Needs a fixed pixel width in the layout; MATCH_PARENT or WRAP_CONTENT would give a
		// negative value here.
		cursorWidth = cursorImage.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cursor starts centred under the first third of the screen: half of one third of the
		// screen width minus its own width. A 720px screen with a 40px cursor gives an offset of 100.
		tabOffset = (dm.widthPixels / 3 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(tabOffset, 0);
		cursorImage.setImageMatrix(matrix);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			goBack();
			break;
		case R.id.tv_common_right:
			// The right-hand button toggles the current page's edit flag, swaps its label and
			// redraws that page's rows.
			if (currentTab == TAB_HOSPITAL) {
				if (hospitalEditMode) {
					hospitalEditMode = false;
					rightText.setText(getString(R.string.ISTR176));
					hospitalAdapter.notifyDataSetChanged();
				} else {
					hospitalEditMode = true;
					rightText.setText(getString(R.string.ISTR91));
					hospitalAdapter.notifyDataSetChanged();
				}
			} else if (currentTab == TAB_CONSULT) {
				if (consultEditMode) {
					consultEditMode = false;
					rightText.setText(getString(R.string.ISTR176));
					consultAdapter.notifyDataSetChanged();
				} else {
					consultEditMode = true;
					rightText.setText(getString(R.string.ISTR91));
					consultAdapter.notifyDataSetChanged();
				}
			} else if (currentTab == TAB_TOPIC) {
				if (topicEditMode) {
					topicEditMode = false;
					rightText.setText(getString(R.string.ISTR176));
					topicAdapter.notifyDataSetChanged();
				} else {
					topicEditMode = true;
					rightText.setText(getString(R.string.ISTR91));
					topicAdapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}
	}

	private void goBack() {
		finishing = true;
		// finishing is set before anything else so topic loads that have not begun their request
		// yet skip it.
		setResult(6, new Intent(MyCollectActivity.this,
				MemberLoginedActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goBack so the result is set and loading stops. Every other key is passed
		// on.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 页面切换监听
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Slide distance between adjacent tabs is one third of the screen width: tabOffset*2 +
		 * cursorWidth. For example, a 720px screen with a 40px cursor gives tabOffset = 100 and
		 * tabDistance = 240 = 720/3. This field is read when the listener is built, so initCursorLine must
		 * run before initViewPager.
		 */
		int tabDistance = tabOffset * 2 + cursorWidth; // 两个相邻Tab之间的偏移量
		int two = tabOffset * 2;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Built before currentTab changes, so the start point is the old slot. Going from tab
			// 0 to tab 2 with tabDistance 240 slides from 0 to 480 px; fillAfter keeps the cursor
			// there.
			Animation animation = new TranslateAnimation(currentTab * tabDistance,
					position * tabDistance, 0, 0);
			currentTab = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursorImage.startAnimation(animation);
			// Each page keeps its own edit flag, so the label is restored from the page just
			// selected.
			if (position == TAB_HOSPITAL) {
				if (hospitalEditMode) {
					rightText.setText(getString(R.string.ISTR91));
				} else {
					rightText.setText(getString(R.string.ISTR176));
				}
			} else if (position == TAB_CONSULT) {
				if (consultEditMode) {
					rightText.setText(getString(R.string.ISTR91));
				} else {
					rightText.setText(getString(R.string.ISTR176));
				}
				// Built once, on the first visit; consultCountText is filled by
				// loadConsultFavorites straight after.
				if (consultListView == null) {
					consultListView = (ListView) consultView
							.findViewById(R.id.lv_common_collect);
					TextView emptyView = (TextView) consultView
							.findViewById(R.id.empty);
					emptyView.setText("您还没有咨询过医生");
					consultList = new ArrayList<HashMap<String, Object>>();
					consultAdapter = new BrowseHistoryAdapter(
							MyCollectActivity.this, consultList);
					View footView = LayoutInflater.from(MyCollectActivity.this)
							.inflate(R.layout.footer_view, null);
					consultCountText = (TextView) footView
							.findViewById(R.id.tv_footer_view);
					consultListView.addFooterView(footView);
					consultListView.setAdapter(consultAdapter);
					consultListView.setEmptyView(emptyView);
					consultListView.setOnItemClickListener(MyCollectActivity.this);
					loadConsultFavorites();
				}
			} else if (position == TAB_TOPIC) {
				if (topicEditMode) {
					rightText.setText(getString(R.string.ISTR91));
				} else {
					rightText.setText(getString(R.string.ISTR176));
				}
				// The first visit builds the topic list and asks for page 1; later visits keep the
				// rows already loaded.
				if (refreshList == null) {
					refreshList = (PullToRefreshListView) followView
							.findViewById(R.id.lv_common_follow);
					// 初始化列表底部视图
					footerView = getLayoutInflater().inflate(
							R.layout.listview_footer, null);
					footerMoreText = (TextView) footerView
							.findViewById(R.id.listview_foot_more);
					footerProgress = (ProgressBar) footerView
							.findViewById(R.id.listview_foot_progress);
					topicList = new ArrayList<HashMap<String, String>>();
					topicAdapter = new TopicCollectAdapter(MyCollectActivity.this,
							mApplication, topicList);
					// The footer is added before setAdapter; its progress bar doubles as the flag
					// for a scroll load in progress.
					refreshList.addFooterView(footerView);
					refreshList.setAdapter(topicAdapter);
					refreshList.setOnScrollListener(MyCollectActivity.this);
					refreshList.setOnRefreshListener(MyCollectActivity.this);
					refreshList.setOnItemClickListener(MyCollectActivity.this);
					new LoadTopicsTask().execute();
				}
			}
		}

	}

	class TabClickListener implements View.OnClickListener {
		int index = 0;

		/**
		 * Clicking the tab already shown gives no onPageSelected, because the pager page does not
		 * change.
		 */
		TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}

	}

	@Override
	public void onRefresh() {
		// Existing rows stay on screen until the refresh result arrives; showTopics clears them
		// then.
		pageNumber = 1;
		refreshing = true;
		new LoadTopicsTask().execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// As the list's scroll listener, the activity passes each event back to the
		// pull-to-refresh list's own handler.
		refreshList.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		refreshList.onScrollStateChanged(view, scrollState);
		// Scroll events come only from refreshList, which is built together with topicList, so the
		// list is non-null here; an empty list never starts a page load.
		if (topicList.size() == 0) {
			return;
		}
		boolean lastItem = false;
		try {
			// The footer is the last row, so its position equals the last visible one only when
			// the end of the list is in view. Any exception counts as not at the end.
			lastItem = view.getPositionForView(footerView) == view
					.getLastVisiblePosition();
		} catch (Exception e) {
			lastItem = false;
		}
		// 状态1表示还有下一页
		if (lastItem && loadState == 1
				&& footerProgress.getVisibility() == View.GONE && !refreshing) {
			// Raised before the task is built, so the task records the new page number as its
			// pageNo.
			pageNumber++;
			new LoadTopicsTask().execute();
			footerMoreText.setText(R.string.load_ing);
			footerProgress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// 收藏医院
		if (currentTab == TAB_HOSPITAL) {
			try {
				// The list has no header, so positions map straight to indexes; position
				// hospitalList.size() is the footer.
				if (position != hospitalList.size()) {
					Map<String, Object> map = hospitalList.get(position);
					// 设置操作标识
					((GlobalApp) getApplicationContext()).setSelectedFavoriteId(map.get("objid").toString());
					hospitalAdapter.notifyDataSetChanged();
					String oid = map.get("oid").toString();
					String objectType = map.get("objectType").toString();
					// Type 1 and type 2 each start their own runnable on a new thread with the
					// oid; type 3 opens NewsDetailActivity at once. Any other type only marks the
					// row.
					if(objectType.equals("1")){
						new Thread(new HospitalFetchRunnable(MyCollectActivity.this,oid)).start();
					}else if(objectType.equals("2")){
						new Thread(new ExpertFetchRunnable(MyCollectActivity.this,oid)).start();
					}else if(objectType.equals("3")){
						Bundle bundle = new Bundle();
						bundle.putString("id", oid);
						bundle.putString("FromNM", "NO");
						bundle.putString("typename", "");
						Intent intent = new Intent(MyCollectActivity.this,
								NewsDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				// Any exception, such as a missing map key, is only logged and the click does
				// nothing more.
				Log.v("news to detail：", String.valueOf(e.getMessage()));
			}
		}else if (currentTab == TAB_CONSULT) {//咨询过的医生
			if(position!=consultList.size()){
				Map<String, Object> map = consultList.get(position);
				// 设置操作标识
				((GlobalApp) getApplicationContext()).setSelectedHistoryId(map.get("objid").toString());
				consultAdapter.notifyDataSetChanged();
				String oid = map.get("oid").toString();
				new Thread(new ConsultedHospitalFetchRunnable(
						MyCollectActivity.this, oid)).start();
			}
		}else if (currentTab == TAB_TOPIC) {//收藏话题
			// Position 0 is taken by the pull-to-refresh header, and the footer row has no topic
			// behind it.
			if (position == 0 || view == footerView) {
				return;
			}
			mApplication.setSelectedCollectRow(position - 1);
			topicAdapter.notifyDataSetChanged();
			HashMap<String, String> map = topicList.get(position - 1);
			Intent intent = new Intent(this, TopicDetailActivity.class);
			intent.putExtra("userid", map.get("userid"));
			intent.putExtra("username", map.get("username"));
			intent.putExtra("topicid", map.get("topicid"));
			startActivity(intent);
		}
	}

	class LoadTopicsTask extends AsyncTask<Integer, Void, Object> {

		// The page this task was started for; a refresh started since then resets pageNumber to 1.
		int pageNo = pageNumber;

		/**
		 * Runs on the worker thread. It returns null if the activity is finishing, the request
		 * throws or the body has no "rows" field; otherwise it returns that field parsed by Gson
		 * into Topic objects.
		 */
		protected List<Topic> loadTopics(Integer... params) {
			if (finishing) {
				return null;
			}
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put(getString(R.string.ak),
					mApplication.getInstallationId());
			paramsMap.put(getString(R.string.pp43),
					mApplication.getLoginUserId());
			paramsMap.put(getString(R.string.pp45),
					mApplication.getPassword());
			paramsMap.put(getString(R.string.pp52), pageNumber);
			paramsMap.put(getString(R.string.pp53), PAGE_SIZE);
			
			// The endpoint is built by joining five string resources in order.
			StringBuffer urlBuffer = new StringBuffer(
					getString(R.string.myburl));
			urlBuffer.append(getString(R.string.murl)).append(
					getString(R.string.ss82)).append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));
			String jsonStr = null;
			try {
				jsonStr = ApiClient.request(
						urlBuffer.toString(), paramsMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed request or bad JSON yields null. No rows change and the load state stays as
			// it was; a refresh ends and a failed page is asked for again.
			if (jsonStr != null) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					String rows = json.getString("rows");
					List<Topic> topics = new com.google.gson.Gson().fromJson(rows,
							new CollectTopicListTypeToken(this).getType());
					return topics;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected Object doInBackground(Integer... params) {
			return loadTopics(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The background result is always a List of Topic objects or null, so the unchecked
			// cast holds.
			showTopics((List<Topic>) result);
		}

		protected void showTopics(List<Topic> result) {
			super.onPostExecute(result);
			// The progress bar is hidden first for every outcome, including a dropped one, so
			// scroll loading can start again.
			footerProgress.setVisibility(View.GONE);
			// A page load overtaken by a refresh is dropped; the refresh's result replaces the list.
			if (pageNo != pageNumber) {
				return;
			}
			if (result != null) {

				if (refreshing) {
					refreshList.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ DateUtils.now());
					refreshList.setSelection(0);
					refreshing = false;
					topicList.clear();
				}

				for (Topic topic : result) {
					// Topics from other groups are dropped, so a full page from the server can add
					// fewer than PAGE_SIZE rows, or none.
					if(topic.groupid.equals(mApplication.getGroupId())){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", topic.title);
						map.put("haspic", topic.haspic);
						map.put("istop", topic.istop);
						map.put("isposts", topic.isposts);
						map.put("addtime", topic.addtime);
						map.put("count_comment", topic.count_comment);
						map.put("username", topic.username);
						map.put("face", topic.face);
						map.put("userid", topic.userid);
						map.put("topicid", topic.topicid);
						map.put("hasjoined", topic.hasjoined);
						topicList.add(map);
					}
				}

				topicAdapter.notifyDataSetChanged();
				// 加载状态：4 无数据，3 已全部加载，1 还有下一页
				if (topicList.size() == 0) {
					loadState = 4;
					footerMoreText.setText(getString(R.string.load_empty));
				} else if (result.size() == 0 || result.size() < PAGE_SIZE) {
					loadState = 3;
					footerMoreText.setText(getString(R.string.ISTR211, topicList.size()));
					footerView
							.setBackgroundColor(getResources().getColor(R.color.grennbg));
				} else {
					loadState = 1;
					footerMoreText.setText(getString(R.string.load_more));
					footerView
							.setBackgroundColor(getResources().getColor(R.color.white));
				}
			} else if (refreshing) {
				refreshList.onRefreshComplete("");
				refreshing = false;
			} else if (pageNumber > 1) {
				// A failed page load is asked for again on the next scroll to the end.
				pageNumber--;
				footerMoreText.setText(R.string.load_more);
			}
		}
	}

	/**
	 * 查询收藏的医院
	 */
	private void loadHospitalFavorites() {
		// Opens the database file at a fixed path and closes it after the query; each call opens
		// it again.
		String myPath = "/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db";
		AskdocDbHelper dbHelper = new AskdocDbHelper(this, myPath);
		// 获取本地可写的数据库
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = database
				.rawQuery(
						"SELECT objectID,oid,objectname,createTime,objectType,favoriteName FROM favorite ORDER BY objectID DESC ",
						null);
		// The footer count is the number of rows the query returned, and it is set before any row
		// is read.
		hospitalCountText.setText(getString(R.string.ISTR211, cursor.getCount()));
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			// Column indexes follow the SELECT order. onItemClick later reads objid, oid and
			// objectType.
			map.put("objid", cursor.getString(0));
			map.put("oid", cursor.getString(1));
			map.put("objectname", cursor.getString(2));
			map.put("createTime", cursor.getString(3));
			map.put("objectType", cursor.getString(4));
			map.put("favoriteName", cursor.getString(5));
			// 添加到列表中
			hospitalList.add(map);
		}
		cursor.close();
		database.close();
		hospitalAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 查询咨询过的医生
	 */
	private void loadConsultFavorites() {
		// Only records with zixunleibie '1' are read, highest itemid first.
		String myPath = "/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db";
		AskdocDbHelper dbHelper = new AskdocDbHelper(this, myPath);
		// 获取本地可写的数据库
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = database
				.rawQuery(
						"SELECT itemid,oid,zixunyiyuan,zixuntime FROM zixuninfo where zixunleibie='1' ORDER BY itemid DESC ",
						null);
		consultCountText.setText(getString(R.string.ISTR211, cursor.getCount()));
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			// Uses the same keys as the first page's rows, but has no objectType. onItemClick
			// reads only objid and oid here.
			map.put("objid", cursor.getString(0));
			map.put("oid", cursor.getString(1));
			map.put("objectname", cursor.getString(2));
			map.put("createTime", cursor.getString(3));
			// 添加到列表中
			consultList.add(map);
		}
		cursor.close();
		database.close();
		consultAdapter.notifyDataSetChanged();
	}

	/**
	 * 读取页面内容
	 */
	public String fetchUrlContent(String urlstr) throws IOException,
			InterruptedException {
		// Reads the whole response into memory in 512-byte chunks and decodes it as UTF-8. Connect
		// and read each time out after 20 seconds. Failures are logged and rethrown, and the
		// stream is closed in finally.
		InputStream is = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			URL url = new URL(urlstr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			is = conn.getInputStream();
			byte[] buffer = new byte[512];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} catch (MalformedURLException e) {
			e.getMessage();
			throw e;
		} catch (IOException e1) {
			e1.printStackTrace();
			throw e1;
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return new String(bos.toByteArray(), "UTF-8");
	}

	@Override
	protected void onDestroy() {
		// The static edit flags would otherwise carry over to the next instance. The "-1" and -1
		// values reset the row selections kept in the application object.
		hospitalEditMode = false;
		consultEditMode = false;
		topicEditMode = false;
		mApplication.setSelectedCollectRow(-1);
		mApplication.setSelectedFavoriteId("-1");
		mApplication.setSelectedHistoryId("-1");
		super.onDestroy();
	}

}
