/*
 * Shows a paged hospital list for the province and city stored in the application object,
 * optionally filtered by a search keyword, with pull-to-refresh and load-more. Every search,
 * refresh, city change, footer tap or scroll to the footer starts a HospitalListTask, which
 * fetches one page in the background and hands it to showHospitals on the UI thread. The fields
 * page, refreshing and loadState carry state between the handler that starts a load and the task
 * that finishes it. A HospitalRedirectTask may run alongside; it can open a single hospital's web
 * page in SwtActivity and close this list.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.entity.Hospital;
import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalListAdapter;
import com.lansano.app.android.yakeaskdoc.util.DateUtils;
import com.lansano.app.android.yakeaskdoc.view.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院列表
 *
 */
public class HosplistActivity extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

    @ViewInject(R.id.main_botom_hospital)
    private ImageView bottomHospitalIcon;
    @ViewInject(R.id.main_botom_member)
    private ImageView bottomMemberIcon;
    @ViewInject(R.id.iv_common_back)
    private ImageView backIcon;
    @ViewInject(R.id.tv_common_title)
    private TextView titleText;
    @ViewInject(R.id.tv_common_right)
    private TextView rightText;
    @ViewInject(R.id.edt_hospital_search)
    private EditText searchEdit;

    @ViewInject(R.id.lv_hospital)
    private PullToRefreshListView listView;
    private HospitalListAdapter adapter;
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerMoreText;

    /**
     * Backing list shared with the adapter; showHospitals changes this same object in place and
     * then calls notifyDataSetChanged, so it must not be replaced.
     */
    private ArrayList<Hospital> hospitals;
    /**
     * 1-based page number sent with each list request; it is reset to 1 before a replacing load
     * and incremented before a load-more.
     */
    private int page = 1;
    /**
     * Set only in showHospitals: 1 means the last page was full and more may follow, 3 means a
     * short page ended the list, and 4 means the list is empty. Only 1 lets scrolling to the
     * footer fetch the next page, and the initial 0 blocks it until the first result arrives.
     */
    private int loadState;
    /**
     * Set when the user leaves; a HospitalListTask that checks it in the background then returns
     * an empty list without a request.
     */
    private boolean finishing;
    /**
     * When true, the next showHospitals clears the list before adding rows, so that result
     * replaces the list instead of extending it; it is cleared there.
     */
    private boolean refreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hosp_list);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        // An optional keyword passed in by the caller. A missing extra (null) differs from an
        // empty one: only null allows the redirect below.
        String wd = getIntent().getStringExtra("wd");
        // The redirect needs both no "wd" extra and a jump tag of "1"; the list load below still
        // starts, and the redirect may later finish this activity.
        if (wd == null && "1".equals(mApplication.getJumpTag())) {
            new HospitalRedirectTask().execute();
        }

        if ("1".equals(mApplication.getNewMessageFlag())) {
            bottomMemberIcon.setImageResource(R.drawable.main_bottom_member_msg_sel);
        } else {
            bottomMemberIcon.setImageResource(R.drawable.main_bottom_member_sel);
        }
        bottomHospitalIcon.setSelected(true);

        titleText.setText(getString(R.string.ISTR2));
        // Only an empty city string falls back to the province; for example, province "A" and city
        // "" shows "A".
        if ("".equals(mApplication.getCity())) {
            rightText.setText(mApplication.getProvince());
        } else {
            rightText.setText(mApplication.getCity());
        }
        Drawable drawable = getResources().getDrawable(R.drawable.ico_arrow_down);
        rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnRefreshListener(this);
        // The footer row doubles as the load-more button and the status line, and footerProgress
        // marks a load in progress.
        footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);

        hospitals = new ArrayList<Hospital>();
        adapter = new HospitalListAdapter(this, this.mApplication, hospitals);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // An empty keyword is not copied into the box, but the task below still receives it and
        // treats it like null.
        if (wd != null && !"".equals(wd)) {
            searchEdit.setText(wd);
        }
        // With no extra, wd is null, so loadHospitals gets a one-element array holding null and
        // requests the plain listing.
        new HospitalListTask().execute(wd);
    }

    private void saveHospitalRecord(String hospId, String hospName, String hospType) {
        // The jump log runs on its own thread, so the caller does not wait for it; the task
        // receives the type before the name.
        new Thread(new HospJumpLogTask(this, hospId, hospType, hospName)).start();
    }

    @OnClick(2131492979)
    public void selectClick(View view) {
        Intent intent = new Intent(this, SelectDiqu.class);
        // Request code 15 is matched in onActivityResult to handle the area picked there.
        startActivityForResult(intent, 15);
    }

    @OnClick(2131492978)
    public void backClick(View view) {
        // Marks the activity as leaving so list loads still pending return nothing.
        finishing = true;
        this.finish();
    }

    @OnClick(2131493050)
    public void searchClick(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        String keyword = searchEdit.getText().toString().trim();
        // A new search starts from page 1 and replaces the current rows, because refreshing makes
        // showHospitals clear them first.
        refreshing = true;
        page = 1;
        new HospitalListTask().execute(keyword);
    }

    @OnClick(2131492971)
    public void homeClick(View view) {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @OnClick(2131492974)
    public void communityClick(View view) {
        startActivity(new Intent(this, GroupDetailActivity.class));
        finish();
    }

    @OnClick(2131492972)
    public void centerClick(View view) {
        startActivity(new Intent(this, MemberActivity.class));
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the footer loads the next page only while the progress bar is hidden, so a tap
        // during a load does not start a second one.
        if (view == footerView) {
            if (footerProgress.getVisibility() == View.GONE) {
                page++;
                new HospitalListTask().execute(searchEdit.getText().toString().trim());
                footerMoreText.setText(R.string.load_ing);
                footerProgress.setVisibility(View.VISIBLE);
            }
        } else if (position != 0) {
            // Adapter positions are one ahead of the hospitals list: position 1 is
            // hospitals.get(0), and position 0 is ignored. The chosen index is stored in the
            // application and the list is redrawn before the detail screen opens.
            mApplication.setSelectedRow(position - 1);
            adapter.notifyDataSetChanged();
            // Every field the detail screen needs is sent as a string extra; pingjia is converted
            // with String.valueOf.
            Hospital hospital = hospitals.get(position - 1);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(this, HospDetailActivity.class);
            bundle.putString("id", hospital.id);
            bundle.putString("hospname", hospital.hospname);
            bundle.putString("hosplevel", hospital.hosplevel);
            bundle.putString("leixing", hospital.leixing);
            bundle.putString("yewuleixing", hospital.yewuleixing);
            bundle.putString("province", hospital.province);
            bundle.putString("city", hospital.city);
            bundle.putString("shangwutongurl", hospital.shangwutongurl);
            bundle.putString("smallpic", hospital.smallpic);
            bundle.putString("zhiding", hospital.zhiding);
            bundle.putString("isvip", hospital.isvip);
            bundle.putString("pingjia", String.valueOf(hospital.pingjia));
            bundle.putString("addr", hospital.addr);
            bundle.putString("tel", hospital.tel);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the area picker with code 15 first retries the redirect when the search
        // box is empty and the jump tag is "1".
        if(requestCode==15){
            if ("".equals(searchEdit.getText().toString().trim()) && "1".equals(mApplication.getJumpTag())) {
                new HospitalRedirectTask().execute();
            }
            // A returned city only changes the label; the request still reads province and city
            // from the application object, not from this extra.
            if(data!=null && data.hasExtra("city")){
                String city = data.getStringExtra("city");
                rightText.setText(city);
                refreshing = true;
                page = 1;
                // Called with no arguments, so the keyword is null and the plain listing from page
                // 1 replaces the rows, even if the search box holds text.
                new HospitalListTask().execute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed, which normally finishes the activity.
        finishing = true;
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads page 1 for the current search text and replaces the rows.
        refreshing = true;
        page = 1;
        new HospitalListTask().execute(searchEdit.getText().toString().trim());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This activity is the list's registered scroll listener, so it passes each event on to
        // the list's own onScroll.
        listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        listView.onScrollStateChanged(view, scrollState);
        // Auto-loading is considered only after at least one hospital is shown; any exception
        // while locating the footer counts as the footer not being reached.
        if (hospitals.size() > 0) {
            boolean hited = false;
            try {
                hited = view.getPositionForView(footerView) == view.getLastVisiblePosition();
            } catch (Exception e) {
            }
            if (hited) {
                // The next page is fetched only when the last load was a full page (loadState 1)
                // and no load is running (progress hidden).
                if (loadState == 1) {
                    if (footerProgress.getVisibility() == View.GONE) {
                        page++;
                        new HospitalListTask().execute(searchEdit.getText().toString().trim());
                        footerMoreText.setText(R.string.load_ing);
                        footerProgress.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored selected row so it does not carry over once this list is gone.
        this.mApplication.setSelectedRow(-1);
    }

    /**
     * Looks up one hospital for the current province, city and keshi in the background, then may
     * open its page and close the list.
     */
    private class HospitalRedirectTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return queryHospitalInfo(params);
        }

        @Override
        protected void onPostExecute(String result) {
            openHospitalWeb(result);
        }

        protected String queryHospitalInfo(Void... voids) {
            String url;
            RequestParams params = new RequestParams();
            // Query keys come from string resources; the values are the installation id and the
            // location and keshi settings.
            params.addQueryStringParameter(getString(R.string.ak), mApplication.getInstallationId());
            params.addQueryStringParameter(getString(R.string.pp49), mApplication.getProvince());
            params.addQueryStringParameter(getString(R.string.pp85), mApplication.getCity());
            params.addQueryStringParameter(getString(R.string.pp8), mApplication.getKeshi());

            url = new StringBuffer(getString(R.string.appu)).append(getString(R.string.sprit)).append(getString(R.string.appename))
                    .append(getString(R.string.sprit)).append(getString(R.string.u1)).append(getString(R.string.sprit)).append(getString(R.string.ss106))
                    .append(getString(R.string.sevtag1)).append(getString(R.string.sevtag2)).toString();

            HttpUtils http = new HttpUtils();
            // HTTP cache expiry of 10 * 1000 ms, so an identical GET within 10 seconds may be
            // answered from the xUtils cache.
            http.configCurrentHttpCacheExpiry(10 * 1000);
            String content = null;
            try {
                // A failed request or read leaves content null, and openHospitalWeb then does
                // nothing.
                content = http.sendSync(HttpRequest.HttpMethod.GET, url, params).readString();
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return content;
        }

        protected void openHospitalWeb(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when any of the three keys is missing; it is
                    // caught below, so nothing opens.
                    String hospid = object.getString("hospid");
                    String jumpUrl = object.getString("shangwutongurl");
                    String hospname = object.getString("hospname");
                    // An empty hospital id or URL means there is no page to open, so the list
                    // stays on screen.
                    if ("".equals(hospid) || "".equals(jumpUrl)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("title", hospname);
                    bundle.putString("url", jumpUrl);
                    bundle.putString("hospid", hospid);
                    Intent intent = new Intent(HosplistActivity.this, SwtActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The jump is logged with type "1" on a background thread, and this list is
                    // finished so the web page replaces it.
                    saveHospitalRecord(hospid,hospname,"1");
                    HosplistActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads one page of hospitals using the current page, keyword and location, then merges it
     * into the shared list.
     */
    class HospitalListTask extends AsyncTask<String, Void, List<Hospital>> {

        @Override
        protected List<Hospital> doInBackground(String... params) {
            return loadHospitals(params);
        }

        @Override
        protected void onPostExecute(List<Hospital> result) {
            showHospitals(result);
        }

        protected List<Hospital> loadHospitals(String... paramters) {
            List<Hospital> result = Collections.emptyList();
            // Read on the background thread when the task runs, so leaving first skips the
            // request.
            if (finishing) {
                return result;
            }

            String url;
            String operation;
            String keyword = null;
            // Only the first argument is used; execute() with no arguments leaves keyword null.
            if (paramters.length > 0) {
                keyword = paramters[0];
            }
            RequestParams params = new RequestParams();
            params.addQueryStringParameter(getString(R.string.ak), mApplication.getInstallationId());
            // Page number and PAGE_SIZE are sent as strings so the server returns one page of the
            // matching size.
            params.addQueryStringParameter(getString(R.string.pp52), String.valueOf(page));
            params.addQueryStringParameter(getString(R.string.pp53), String.valueOf(PAGE_SIZE));
            params.addQueryStringParameter(getString(R.string.pp49), mApplication.getProvince());
            params.addQueryStringParameter(getString(R.string.pp85), mApplication.getCity());

            // A non-empty keyword selects the search operation. Otherwise the plain listing is
            // requested and the keshi setting is sent instead.
            if (keyword != null && !"".equals(keyword)) {
                operation = getString(R.string.ss45);
                params.addQueryStringParameter(getString(R.string.pp92), keyword);
            } else {
                operation = getString(R.string.ss5);
                params.addQueryStringParameter(getString(R.string.pp8), mApplication.getKeshi());
            }
            url = new StringBuffer(getString(R.string.appu)).append(getString(R.string.sprit)).append(getString(R.string.appename))
                    .append(getString(R.string.sprit)).append(getString(R.string.u1)).append(getString(R.string.sprit)).append(operation)
                    .append(getString(R.string.sevtag1)).append(getString(R.string.sevtag2)).toString();

            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(10 * 1000);
            String content = null;
            try {
                content = http.sendSync(HttpRequest.HttpMethod.GET, url, params).readString();
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A missing body, a non-JSON body or a body without "rows" all leave the empty list,
            // which showHospitals treats as a page with no rows.
            if (content != null) {
                try {
                    JSONObject object = new JSONObject(content);
                    String rows = object.getString("rows");
                    // The "rows" value is parsed by Gson into Hospital objects using the type from
                    // HospitalListTypeToken.
                    result = new com.google.gson.Gson().fromJson(rows, new HospitalListTypeToken(this).getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        protected void showHospitals(List<Hospital> result) {
            super.onPostExecute(result);
            // The load is over, so hiding the progress re-enables footer taps and auto-loading.
            footerProgress.setVisibility(View.GONE);
            // A replacing load ends the pull-to-refresh with the current time in its label,
            // scrolls to the top and clears the old rows before appending.
            if (refreshing) {
                listView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + DateUtils.now());
                listView.setSelection(0);
                refreshing = false;
                hospitals.clear();
            }
            for (Hospital hospital : result) {
                hospitals.add(hospital);
            }
            adapter.notifyDataSetChanged();
            // An empty list after merging gives state 4 even on a load-more, because the check
            // uses the whole list, not this page.
            if (hospitals.size() == 0) {
                loadState = 4;
                footerMoreText.setText(getString(R.string.load_empty));
            } else if (result.size() == 0 || result.size() < PAGE_SIZE) {
                loadState = 3;
                footerMoreText.setText(getString(R.string.load_full));
            } else {
                loadState = 1;
                footerMoreText.setText(getString(R.string.load_more));
            }
        }
    }

}
