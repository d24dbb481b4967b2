/*
 * Lists the topics a given user has replied to, limited to the current group, in a pull-to-refresh
 * list that loads more pages when scrolled to the end. The activity is its own click, scroll,
 * refresh and item listener. It shares page, refreshing, footerState and replies with
 * ReplyLoadTask, which fetches one page in the background and merges it on the UI thread. init
 * starts the first load, onRefresh restarts from page 1, and onScrollStateChanged raises page and
 * starts the next load. Each task remembers the page it was created for, so a result overtaken by
 * a refresh is dropped. Tapping a row opens TopicDetailActivity for that topic.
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

public class MyReplyActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

    private ImageView backButton;

    private PullToRefreshListView listView;
    private TextView footerMoreText;
    private TextView titleText;
    private TextView rightText;
    private ProgressBar footerProgress;
    private View footerView;
    /**
     * Backing list given to TopicListAdapter. Each map holds eleven string fields copied from one
     * Topic of the current group.
     */
    private ArrayList<HashMap<String, String>> replies;
    /**
     * Taken from the "userid" extra in init and sent as pp43, while the logged-in user's id goes
     * in pp77.
     */
    private String userId;
    /**
     * 1 goes with load_more and is the only value that lets a scroll start another page. 3 goes
     * with load_full and 4 with load_empty.
     */
    private int footerState;
    /**
     * One-based page of the next request; reset to 1 on refresh and incremented before each
     * load-more, and taken back when that load-more fails.
     */
    private int page = 1;
    /**
     * True from onRefresh until a task for page 1 delivers its result. While it is true, no
     * load-more starts.
     */
    private boolean refreshing;
    /**
     * Set on leaving, so a task that has not yet reached doInBackground skips its request.
     */
    private boolean exiting;
    private TopicListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_reply);

        // Views are found first, then the listeners are attached to them, and init finally sets
        // the adapter and starts loading.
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
        listView = (PullToRefreshListView) findViewById(R.id.lv_my_reply);
    }

    /**
     * init listener
     */
    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
        // With the activity as scroll listener, onScroll and onScrollStateChanged each pass the
        // event on to listView.
        listView.setOnScrollListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * init data
     */
    @Override
    protected void init() {
        // Clears any selected row left on the application object before the adapter first draws.
        mApplication.setSelectedRow(-1);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userid");
        // A "from" extra equal to "usersapce" selects ISTR220 as the title. Any other or missing
        // value selects ISTR146.
        if ("usersapce".equals(intent.getStringExtra("from"))) {
            titleText.setText(getString(R.string.ISTR220));
        } else {
            titleText.setText(getString(R.string.ISTR146));
        }

        rightText.setVisibility(View.GONE);

        footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);

        replies = new ArrayList<HashMap<String, String>>();
        adapter = new TopicListAdapter(this, mApplication, replies);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        // First load with page 1. refreshing is false, so the result is appended to the empty
        // list.
        new ReplyLoadTask().execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_common_back:
            // exiting is set before finish so a task that has not started its background work
            // returns null.
            exiting = true;
            this.finish();
            break;
        }
    }

    /**
     * Fetches one page of replied topics. Each load needs a new instance because an AsyncTask runs
     * once.
     */
    class ReplyLoadTask extends AsyncTask<Integer, Integer, List<Topic>> {

        /**
         * The page this task was started for; a refresh started since then resets page to 1.
         */
        int taskPage = page;

        @Override
        protected List<Topic> doInBackground(Integer... params) {
            // Returning null here skips the request, and onPostExecute handles it like a failed
            // load.
            if (exiting) {
                return null;
            }
            Map<String, Object> predata = new HashMap<String, Object>();
            predata.put(getString(R.string.ak), mApplication.getInstallationId());
            predata.put(getString(R.string.pp43), userId);
            // The current page is read here, on the background thread.
            predata.put(getString(R.string.pp52), page);
            predata.put(getString(R.string.pp53), PAGE_SIZE);
            predata.put(getString(R.string.pp77), mApplication.getLoginUserId());
            predata.put(getString(R.string.pp56), "0");

            StringBuffer url = new StringBuffer();
            url.append(getString(R.string.myburl)).append(getString(R.string.murl))
                    .append(getString(R.string.ss88)).append(getString(R.string.sevtag1))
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
                    // Only "rows" is parsed. A missing member throws JSONException, which ends in
                    // a null result.
                    String rows = jo.getString("rows");
                    com.google.gson.Gson parser = new com.google.gson.Gson();
                    // Gson builds a list of Topic from the rows JSON, using the generic type
                    // supplied by the token.
                    return parser.fromJson(rows, new ReplyTopicListTypeToken(this).getType());

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(List<Topic> result) {
            super.onPostExecute(result);

            // The spinner is hidden first, because onScrollStateChanged starts another load only
            // while it is GONE.
            footerProgress.setVisibility(View.GONE);
            // A load-more overtaken by a refresh is dropped; the refresh's result replaces the list.
            if (taskPage != page) {
                return;
            }
            if (result != null) {
                if (refreshing) {
                    listView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + DateUtils.now());
                    refreshing = false;
                    replies.clear();
                }

                for (Topic topic : result) {
                    // Only topics whose groupid equals the application's group id are kept, so a
                    // page can add fewer rows to replies than it returned.
                    if (topic.groupid.equals(mApplication.getGroupId())) {
                        HashMap<String, String> reply = new HashMap<String, String>();
                        reply.put("title", topic.title);
                        reply.put("haspic", topic.haspic);
                        reply.put("istop", topic.istop);
                        reply.put("isposts", topic.isposts);
                        reply.put("addtime", topic.addtime);
                        reply.put("count_comment", topic.count_comment);
                        reply.put("username", topic.username);
                        reply.put("face", topic.face);
                        reply.put("userid", topic.userid);
                        reply.put("topicid", topic.topicid);
                        reply.put("hasjoined", topic.hasjoined);
                        replies.add(reply);
                    }
                }

                adapter.notifyDataSetChanged();

                // The footer uses the filtered total but the unfiltered page size. For example, a
                // full page with no rows from this group gives 4 on page 1 but 1 on a later page,
                // so scrolling keeps loading.
                if (replies.size() == 0) {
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
        // super.onBackPressed finishes the activity before exiting is set. A task already past its
        // check still runs to the end.
        super.onBackPressed();
        exiting = true;
    }

    @Override
    public void onRefresh() {
        // Jumps to the top and restarts at page 1. A load-more still in flight has a different
        // taskPage and is dropped when it returns.
        listView.setSelection(0);
        page = 1;
        refreshing = true;

        new ReplyLoadTask().execute();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        listView.onScrollStateChanged(view, scrollState);

        // No load-more is started while the list is empty.
        if (replies.size() == 0) {
            return;
        }

        boolean scrollEnd = false;
        // The end is reached when the footer sits at the last visible position. Any exception
        // while checking counts as not at the end.
        try {
            if (view.getPositionForView(footerView) == view.getLastVisiblePosition())
                scrollEnd = true;
        } catch (Exception ex) {
            scrollEnd = false;
        }

        // A load-more needs the end reached, a full last page and no refresh. A visible spinner
        // means a load-more is already in flight, so no second task is started.
        if (scrollEnd && footerState == 1 && !refreshing) {
            if (footerProgress.getVisibility() != View.GONE) {
                return;
            }
            // page is raised before the task is built so its taskPage holds the new value, for
            // example 2 after the first page. A failed load sets page back to 1.
            page++;
            new ReplyLoadTask().execute();
            footerMoreText.setText(R.string.load_ing);
            footerProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 comes before the data rows and the footer holds no data. Data rows start at
        // position 1, so position 1 maps to replies index 0.
        if (position == 0 || view == footerView) {
            return;
        }
        int row = position - 1;
        // 设置选中项的背景
        mApplication.setSelectedRow(row);
        adapter.notifyDataSetChanged();

        // The extras userid, username and topicid come from the tapped row's map.
        HashMap<String, String> topic = replies.get(row);
        Intent toTopic = new Intent(this, TopicDetailActivity.class);
        toTopic.putExtra("userid", topic.get("userid"));
        toTopic.putExtra("username", topic.get("username"));
        toTopic.putExtra("topicid", topic.get("topicid"));
        startActivity(toTopic);
    }

    @Override
    protected void onDestroy() {
        // Resets the shared selected row so it does not carry over to the next screen.
        mApplication.setSelectedRow(-1);
        super.onDestroy();
    }

}
