/*
 * Lists the topics posted by a given user, keeping only those in the current group, in a
 * pull-to-refresh list that pages forward when scrolled to the end. The activity handles clicks,
 * scrolling, refresh and item taps itself. TopicLoadTask does the network fetch and parsing in the
 * background and then updates the shared topics list, page, refreshing and footerState on the UI
 * thread. A task compares the page it was created for with the current page, so only the newest
 * sequence of loads changes the list. Tapping a row stores it as the selected row and opens
 * TopicDetailActivity.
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

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.entity.Topic;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;
import com.lansano.app.android.yakeaskdoc.ui.adapter.TopicListAdapter;
import com.lansano.app.android.yakeaskdoc.util.DateUtils;
import com.lansano.app.android.yakeaskdoc.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTopicActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;

    private PullToRefreshListView listView;
    private TextView footerMoreText;
    private ProgressBar footerProgress;
    private View footerView;
    /**
     * Backing list given to TopicListAdapter. It is filled and cleared in place, and each change
     * is followed by notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> topics;
    /**
     * Id of the user whose topics are listed, read from the "userid" extra and sent as pp43. The
     * logged-in user is sent separately as pp77.
     */
    private String userId;
    /**
     * Only 1, set after a full page, lets onScrollStateChanged start the next page. 3 means the
     * last page was short or empty, and 4 means nothing is listed.
     */
    private int footerState;
    /**
     * One-based page for the next request; refresh sets it to 1 and load-more increments it before
     * starting a task, and a failed load-more takes it back.
     */
    private int page = 1;
    /**
     * Set by onRefresh and reset when a page-1 task returns, whether or not it succeeds.
     */
    private boolean refreshing;
    /**
     * Checked at the start of doInBackground, so tasks that begin after the screen starts closing
     * send no request.
     */
    private boolean exiting;
    private TopicListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_topic);

        // findViewById must run before setListener and init, which both use the views it finds.
        findViewById();
        setListener();
        init();

    }

    /**
     * init view
     */
    @Override
    protected void findViewById() {
        backButton = (ImageView) findViewById(R.id.iv_common_back);
        titleText = (TextView) findViewById(R.id.tv_common_title);
        rightText = (TextView) findViewById(R.id.tv_common_right);
        listView = (PullToRefreshListView) findViewById(R.id.lv_my_topic);
    }

    /**
     * init listener
     */
    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
        // Because the activity replaces the scroll listener, onScroll and onScrollStateChanged
        // pass every event on to listView.
        listView.setOnScrollListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * init data
     */
    @Override
    protected void init() {
        // Clears a selected row left on the application object so no row starts out highlighted.
        mApplication.setSelectedRow(-1);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userid");
        // A "from" extra of "usersapce" gives the ISTR219 title. Anything else, including no
        // extra, gives ISTR145.
        if ("usersapce".equals(intent.getStringExtra("from"))) {
            titleText.setText(getString(R.string.ISTR219));
        } else {
            titleText.setText(getString(R.string.ISTR145));
        }

        rightText.setVisibility(View.GONE);

        footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);

        topics = new ArrayList<HashMap<String, String>>();
        adapter = new TopicListAdapter(this, mApplication, topics);

        // addFooterView is called before setAdapter, an order older ListView versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        // Initial load of page 1, appended to the empty list.
        new TopicLoadTask().execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_common_back:
            // Marking exiting before finish keeps later background work from sending a request.
            exiting = true;
            this.finish();
            break;
        }
    }

    /**
     * One page fetch per instance, since an AsyncTask can be executed only once.
     */
    class TopicLoadTask extends AsyncTask<Integer, Integer, List<Topic>> {

        /**
         * The page this task was started for; a refresh started since then resets page to 1.
         */
        int taskPage = page;

        @Override
        protected List<Topic> doInBackground(Integer... params) {
            if (exiting) {
                return null;
            }
            Map<String, Object> predata = new HashMap<String, Object>();
            predata.put(getString(R.string.ak), mApplication.getInstallationId());
            predata.put(getString(R.string.pp43), userId);
            // page is read at run time on the background thread.
            predata.put(getString(R.string.pp52), page);
            predata.put(getString(R.string.pp53), PAGE_SIZE);
            predata.put(getString(R.string.pp77), mApplication.getLoginUserId());
            // pp82 and pp63 are always sent as empty strings.
            predata.put(getString(R.string.pp82), "");
            predata.put(getString(R.string.pp63), "");
            StringBuffer url = new StringBuffer();
            url.append(getString(R.string.myburl)).append(getString(R.string.murl))
                    .append(getString(R.string.ss87)).append(getString(R.string.sevtag1))
                    .append(getString(R.string.sevtag2));

            String data = null;
            try {
                data = ApiClient.request(url.toString(), predata);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (data != null) {
                try {
                    JSONObject jo = new JSONObject(data);
                    // A missing "rows" member throws JSONException, and the method then returns
                    // null.
                    String rows = jo.getString("rows");
                    com.google.gson.Gson parser = new com.google.gson.Gson();
                    // Gson maps the rows array to a list of Topic, using the generic type supplied
                    // by the token.
                    return parser.fromJson(rows, new TopicListTypeToken(this).getType());

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(List<Topic> result) {
            super.onPostExecute(result);

            // Hidden in every case, so the spinner check in onScrollStateChanged does not block
            // the next load-more.
            footerProgress.setVisibility(View.GONE);
            // A load-more overtaken by a refresh is dropped; the refresh's result replaces the list.
            if (taskPage != page) {
                return;
            }
            if (result != null) {
                if (refreshing) {
                    listView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + DateUtils.now());
                    // The jump to the top happens here, once the refreshed data arrives, and not
                    // in onRefresh.
                    listView.setSelection(0);
                    refreshing = false;
                    topics.clear();
                }

                for (Topic topic : result) {
                    // Topics from other groups are skipped, so fewer rows than the server returned
                    // can be added.
                    if (topic.groupid.equals(mApplication.getGroupId())) {
                        HashMap<String, String> t = new HashMap<String, String>();
                        t.put("title", topic.title);
                        t.put("haspic", topic.haspic);
                        t.put("istop", topic.istop);
                        t.put("isposts", topic.isposts);
                        t.put("addtime", topic.addtime);
                        t.put("count_comment", topic.count_comment);
                        t.put("username", topic.username);
                        t.put("face", topic.face);
                        t.put("userid", topic.userid);
                        t.put("topicid", topic.topicid);
                        t.put("hasjoined", topic.hasjoined);
                        topics.add(t);
                    }
                }

                adapter.notifyDataSetChanged();

                // topics.size() counts the filtered list, while result.size() counts the raw page.
                // For example, with PAGE_SIZE 10, a page of 10 rows of which 4 match gives state
                // 1, and a page of 6 gives state 3.
                if (topics.size() == 0) {
                    footerState = 4;
                    footerMoreText.setText(getString(R.string.load_empty));

                } else if (result.size() == 0) {
                    footerState = 3;
                    footerMoreText.setText(getString(R.string.load_full));

                } else if (result.size() < PAGE_SIZE) {
                    footerState = 3;
                    footerMoreText.setText(getString(R.string.load_full));

                } else {
                    footerState = 1;
                    footerMoreText.setText(getString(R.string.load_more));
                }
            } else if (refreshing) {
                // A failed refresh closes the header with empty text and keeps the current list.
                listView.onRefreshComplete("");
                refreshing = false;
            } else if (page > 1) {
                // A failed load-more is asked for again on the next scroll to the end.
                page--;
                footerMoreText.setText(R.string.load_more);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The activity is already finishing when exiting is set, so only tasks that reach
        // doInBackground afterwards skip their request.
        super.onBackPressed();
        exiting = true;
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes any load-more still in flight, whose taskPage is higher, drop
        // its result.
        page = 1;
        refreshing = true;
        new TopicLoadTask().execute();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        listView.onScrollStateChanged(view, scrollState);

        // An empty list never starts a load-more.
        if (topics.size() == 0) {
            return;
        }

        boolean scrollEnd = false;
        try {
            // At the end when the footer's position equals the last visible position. An exception
            // is treated as not at the end.
            if (view.getPositionForView(footerView) == view.getLastVisiblePosition())
                scrollEnd = true;
        } catch (Exception ex) {
            scrollEnd = false;
        }

        // Starts a load-more only at the end, after a full page and outside a refresh. A spinner
        // that is not GONE means a load is already running.
        if (scrollEnd && footerState == 1 && !refreshing) {
            if (footerProgress.getVisibility() != View.GONE) {
                return;
            }
            // Raised before the task is built so taskPage captures it, for example page 3 after
            // two full pages. A failed load takes it back to 2.
            page++;
            new TopicLoadTask().execute();
            footerMoreText.setText(R.string.load_ing);
            footerProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 precedes the data and the footer is not a row, so row equals position minus
        // one.
        if (position == 0 || view == footerView) {
            return;
        }
        int row = position - 1;
        // 设置选中项的背景
        mApplication.setSelectedRow(row);
        adapter.notifyDataSetChanged();

        // The tapped row's userid, username and topicid are passed as extras to the detail screen.
        HashMap<String, String> topic = topics.get(row);
        Intent toTopic = new Intent(this, TopicDetailActivity.class);
        toTopic.putExtra("userid", topic.get("userid"));
        toTopic.putExtra("username", topic.get("username"));
        toTopic.putExtra("topicid", topic.get("topicid"));
        startActivity(toTopic);
    }

    @Override
    protected void onDestroy() {
        // Resets the selected row on the application object when this screen is destroyed.
        mApplication.setSelectedRow(-1);
        super.onDestroy();
    }

}
