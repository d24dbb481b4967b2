/*
 * Shows the logged-in user's notices in a pull-to-refresh list that grows one page at a time. init
 * adds a footer row, gives NoticeAdapter an empty notices list and starts a NoticeLoadTask. Each
 * task posts the installation id, the login credentials, page and PAGE_SIZE, then parses the
 * "rows" array into Message objects in the background. On the UI thread the task appends those
 * objects to notices as string maps and updates the footer text and footerState. Tapping a row
 * with a real topic id opens TopicDetailActivity, and leaving can set a result code for the
 * caller.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.entity.Message;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;
import com.lansano.app.android.yakeaskdoc.ui.adapter.NoticeAdapter;
import com.lansano.app.android.yakeaskdoc.util.DateUtils;
import com.lansano.app.android.yakeaskdoc.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNoticeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The list, the footer widgets, notices and the paging fields have package access, unlike the
     * private fields further down.
     */
    PullToRefreshListView listView;
    ProgressBar footerProgress;
    TextView footerMoreText;
    View footerView;
    /**
     * Backing list given to NoticeAdapter, with one map per notice holding topicid, addtime,
     * content and hasjoined. Each change to it is followed by adapter.notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> notices;

    /**
     * Set after each successful load: 1 goes with the load_more text, 3 with the count of loaded
     * notices once a page comes back short or empty, and 4 with load_empty.
     */
    int footerState;
    /**
     * NoticeLoadTask reads this flag. While it is true, a non-null result clears notices before
     * appending, and any result ends the refresh and resets the flag.
     */
    boolean refreshing;
    /**
     * One-based page sent with the next request. doInBackground reads the current value, and after
     * a failed load past page 1 onPostExecute lowers it by one.
     */
    int page = 1;

    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;
    private NoticeAdapter adapter;
    /**
     * Once this is set, a task that has not yet reached doInBackground returns null and sends no
     * request.
     */
    private boolean exiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_notice);

        // The order matters: setListener needs the views found here, and init needs listView
        // before it adds the footer and adapter.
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
        listView = (PullToRefreshListView) findViewById(R.id.lv_my_notice);
        listView.setSelector(R.color.clearbg);
    }

    /**
     * init listener
     */
    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new NoticeScrollListener(this));
        listView.setOnRefreshListener(new NoticeRefreshListener(this));
    }

    /**
     * init data
     */
    @Override
    protected void init() {
        titleText.setText(getString(R.string.ISTR190));
        rightText.setVisibility(View.GONE);

        // The footer is inflated without a parent and added before setAdapter, which older
        // ListView versions require for addFooterView.
        footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);

        listView.addFooterView(footerView);
        notices = new ArrayList<HashMap<String, String>>();
        // The task fills this same list object, which the adapter was given, rather than building
        // a new one.
        adapter = new NoticeAdapter(this, mApplication, notices);
        listView.setAdapter(adapter);

        // First load. page is 1 and refreshing is false, so the result is appended to the empty
        // list.
        new NoticeLoadTask().execute();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_common_back:
            goBack();
            break;
        }
    }

    private void goBack() {
        // Result code 6 is set only when the caller passed a positive "count" extra. Otherwise
        // finish runs with no result set.
        if (getIntent().getIntExtra("count", 0) > 0) {
            setResult(6);
        }
        exiting = true;
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 comes before the data rows, and the footer is not a data row. Data rows start
        // at position 1, so position 3 maps to notices index 2.
        if (position == 0 || view == footerView) {
            return;
        }

        int row = position - 1;
        String topicId = notices.get(row).get("topicid");
        // A notice with topicid "0" has no topic to open, so the tap is ignored and the selection
        // stays as it was.
        if ("0".equals(topicId)) {
            return;
        }

        // The selected row is stored on the application object, which the adapter was also given.
        // The list is then redrawn, and onDestroy resets the value to -1.
        mApplication.setSelectedRow(row);
        adapter.notifyDataSetChanged();

        Intent toTopic = new Intent(this, TopicDetailActivity.class);
        toTopic.putExtra("topicid", topicId);
        startActivity(toTopic);
    }

    /**
     * Loads one page off the UI thread and merges it into notices on the UI thread. Each load
     * needs a new instance because an AsyncTask runs only once.
     */
    class NoticeLoadTask extends AsyncTask<Void, Void, List<Message>> {
        // The page this task was started for; a refresh started since then resets page to 1.
        int pageNum = page;

        @Override
        protected List<Message> doInBackground(Void... params) {
            // When the screen is closing, the task returns null without a request, and
            // onPostExecute treats that like a failed load.
            if (exiting) {
                return null;
            }
            // Parameter names come from string resources. page is the field's value at the time
            // this method runs.
            Map<String, Object> predata = new HashMap<String, Object>();
            predata.put(getString(R.string.ak), mApplication.getInstallationId());
            predata.put(getString(R.string.pp43), mApplication.getLoginUserId());
            predata.put(getString(R.string.pp45), mApplication.getPassword());
            predata.put(getString(R.string.pp52), page);
            predata.put(getString(R.string.pp53), PAGE_SIZE);
            predata.put(getString(R.string.pp84), "0");

            StringBuffer url = new StringBuffer();
            url.append(getString(R.string.myburl)).append(getString(R.string.murl))
                    .append(getString(R.string.ss90)).append(getString(R.string.sevtag1))
                    .append(getString(R.string.sevtag2));

            String data = null;
            try {
                data = ApiClient.request(url.toString(), predata);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A network failure or unparsable body yields null, which leaves the list as it is; a
            // refresh ends and a failed page is asked for again.
            if (data != null) {
                try {
                    JSONObject jo = new JSONObject(data);
                    // Only the "rows" member is used. If it is missing, getString throws
                    // JSONException and the method returns null.
                    String rows = jo.getString("rows");
                    com.google.gson.Gson parser = new com.google.gson.Gson();
                    // Gson turns the rows JSON into a list of Message, using the generic type
                    // supplied by the token.
                    return parser.fromJson(rows, new NoticeListTypeToken(this).getType());

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(List<Message> result) {
            super.onPostExecute(result);

            // The spinner is hidden before any check, so it also stops when the result is dropped.
            footerProgress.setVisibility(View.GONE);
            // A page load overtaken by a refresh is dropped; the refresh's result replaces the list.
            if (pageNum != page) {
                return;
            }
            if (result != null) {
                if (refreshing) {
                    listView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + DateUtils.now());
                    listView.setSelection(0);
                    refreshing = false;
                    notices.clear();
                }

                for (Message m : result) {
                    HashMap<String, String> notice = new HashMap<String, String>();

                    notice.put("topicid", m.topicid);
                    notice.put("addtime", m.addtime);
                    notice.put("content", m.content);
                    notice.put("hasjoined", m.hasjoined);

                    notices.add(notice);
                }

                adapter.notifyDataSetChanged();

                // Checked in order. An empty list gives 4. A page that is empty or shorter than
                // PAGE_SIZE (for example 7 rows when PAGE_SIZE is 10) gives 3. A full page gives
                // 1, because more rows may follow.
                if (notices.size() == 0) {
                    footerState = 4;
                    footerMoreText.setText(getString(R.string.load_empty));

                } else if (result.size() == 0) {
                    footerState = 3;
                    // ISTR213 is formatted with the total number of loaded notices, not with the
                    // size of this page.
                    footerMoreText.setText(getString(R.string.ISTR213, notices.size()));
                    footerView.setBackgroundColor(getResources().getColor(R.color.grennbg));

                } else if (result.size() < PAGE_SIZE) {
                    footerState = 3;
                    footerMoreText.setText(getString(R.string.ISTR213, notices.size()));
                    footerView.setBackgroundColor(getResources().getColor(R.color.grennbg));

                } else {
                    footerState = 1;
                    footerMoreText.setText(getString(R.string.load_more));
                    footerView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            } else if (refreshing) {
                // A failed refresh only closes the pull header with empty text. notices and page
                // stay as they were.
                listView.onRefreshComplete("");
                refreshing = false;
            } else if (page > 1) {
                // A failed page load is asked for again on the next scroll to the end.
                page--;
                footerMoreText.setText(R.string.load_more);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // goBack sets the result code before the superclass finishes, as the result is handed
        // over when the activity finishes.
        goBack();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears the selected row kept on the application object so the value does not outlive
        // this screen.
        mApplication.setSelectedRow(-1);
        super.onDestroy();
    }
}
