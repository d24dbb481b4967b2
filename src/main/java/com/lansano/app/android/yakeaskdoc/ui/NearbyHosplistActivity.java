/*
 * Shows a paged, pull-to-refresh list of hospitals near the location held by the application
 * object, ten rows per page. init adds a footer row, binds the adapter and starts the first
 * FetchHospitalsTask; later pages load when the footer is tapped or scrolled into view, and
 * pull-to-refresh starts again from page 1. The task sends a GET with the installation id, page
 * number, page size and coordinates, parses the reply's "rows" with Gson, and addResults appends
 * them on the UI thread and updates the footer text and loadState. page, loadState, refreshing and
 * the footer spinner's visibility are the state these paths share.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.entity.Hospital;
import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalAdapter;
import com.lansano.app.android.yakeaskdoc.util.DateUtils;
import com.lansano.app.android.yakeaskdoc.view.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyHosplistActivity extends BaseActivity implements AbsListView.OnScrollListener
        , AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

    @ViewInject(R.id.tv_common_title)
    private TextView titleView;
    @ViewInject(R.id.tv_common_right)
    private TextView rightView;

    @ViewInject(R.id.lv_nearby_hosp)
    private PullToRefreshListView listView;
    /**
     * The footer holds a status text and a spinner; a visible spinner means a load is running, and
     * both load-more paths check this before starting another.
     */
    private View footerView;
    private TextView footerMoreText;
    private ProgressBar footerProgress;
    /**
     * True from onRefresh until addResults handles that task's result, so that addResults finishes
     * the refresh and replaces the rows instead of appending them.
     */
    private boolean refreshing;

    private ArrayList<Hospital> hospitals;
    private HospitalAdapter hospitalAdapter;
    /**
     * One-based page number sent to the server: raised before each load-more, reset to 1 on
     * refresh and recomputed after a failed load.
     */
    private int page = 1;
    /**
     * Set by addResults to 1 after a full page, 3 after a short page and 4 when nothing is loaded;
     * it starts at 0, and only 1 lets scrolling load another page.
     */
    private int loadState;
    private boolean backPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nearbyhosplist);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void init() {
        titleView.setText(getString(R.string.ISTR11));
        rightView.setText(getString(R.string.ISTR237));

        //设置listview属性
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnRefreshListener(this);

        footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
        footerMoreText = footerView.findViewById(R.id.listview_foot_more);
        footerProgress = footerView.findViewById(R.id.listview_foot_progress);
        hospitals = new ArrayList<Hospital>();
        hospitalAdapter = new HospitalAdapter(this, mApplication, hospitals);
        // The footer is added before setAdapter because older Android versions reject
        // addFooterView once an adapter is set.
        listView.addFooterView(footerView);
        listView.setAdapter(hospitalAdapter);

        new FetchHospitalsTask().execute();
    }

    @Override
    protected void setListener() {

    }

    @OnClick(R.id.tv_common_close)
    public void back(View view) {
        backPressed = true;
        finish();
    }

    @OnClick(R.id.tv_common_right)
    public void showMap(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("maptype", "0");
        int count = hospitals.size();
        String[] title = new String[count];
        String[] addr = new String[count];
        String[] lat = new String[count];
        String[] lng = new String[count];

        if (count > 0 ) {
            for (int i = 0; i < count; i++) {
                Hospital hosp = hospitals.get(i);
                title[i] = hosp.hospname;
                addr[i] = hosp.addr;
                lat[i] = hosp.lat;
                lng[i] = hosp.lng;
            }
        }
        bundle.putStringArray("title", title);
        bundle.putStringArray("addr", addr);
        bundle.putStringArray("lat", lat);
        bundle.putStringArray("lng", lng);
        Intent m = new Intent(this, NearbyMapListActivity.class);
        m.putExtras(bundle);
        startActivity(m);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A footer tap only checks that no load is running, not loadState, so it requests the next
        // page even after a short page was received.
        if (view == footerView) {
            if (footerProgress.getVisibility() == View.GONE) {
                page++;
                new FetchHospitalsTask().execute();
                footerMoreText.setText(R.string.load_ing);
                footerProgress.setVisibility(View.VISIBLE);
            }
        } else if (position != 0) {
            int pos = position - 1;
            // The data index, not the list position, is stored as the selected row.
            mApplication.setSelectedRow(pos);
            hospitalAdapter.notifyDataSetChanged();

            Hospital ht = hospitals.get(pos);
            Bundle bundle = new Bundle();
            bundle.putString("id", ht.id);
            bundle.putString("hospname", ht.hospname);
            bundle.putString("hosplevel", ht.hosplevel);
            bundle.putString("leixing", ht.leixing);
            bundle.putString("yewuleixing", ht.yewuleixing);
            bundle.putString("province", ht.province);
            bundle.putString("city", ht.city);
            bundle.putString("shangwutongurl", ht.shangwutongurl);
            bundle.putString("smallpic", ht.smallpic);
            bundle.putString("zhiding", ht.zhiding);
            bundle.putString("isvip", ht.isvip);
            bundle.putString("pingjia", String.valueOf(ht.pingjia));
            bundle.putString("addr", ht.addr);
            bundle.putString("tel", ht.tel);
            Intent m = new Intent(this, HospDetailActivity.class);
            m.putExtras(bundle);
            startActivity(m);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.setSelectedRow(-1);
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        // Rows already shown stay until the new page 1 arrives; addResults clears them then.
        page = 1;
        new FetchHospitalsTask().execute();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Each scroll event is passed to the list's own handler before any load-more check.
        listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        listView.onScrollStateChanged(view, scrollState);
        if (hospitals.size() > 0) {
            boolean loadMore = false;
            try {
                // Loading more is wanted when the footer is the last visible row; any exception
                // from the lookup leaves loadMore false.
                loadMore = view.getPositionForView(footerView) == view.getLastVisiblePosition();
            } catch (Exception e) {
            }

            // All three must hold: the footer is in view, the last result was a full page, and no
            // load is running.
            if (loadMore && loadState == 1 && footerProgress.getVisibility() == View.GONE) {
                page++;
                new FetchHospitalsTask().execute();
                footerMoreText.setText(R.string.load_ing);
                footerProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    class FetchHospitalsTask extends AsyncTask<Void, Void, List<Hospital>> {
        @Override
        protected List<Hospital> doInBackground(Void... params) {
            return loadHospitals(params);
        }

        @Override
        protected void onPostExecute(List<Hospital> hospitalList) {
            addResults(hospitalList);
        }

        protected List<Hospital> loadHospitals(Void... params) {
            // Null marks a failed load, including when back was pressed, and addResults treats it
            // differently from an empty page.
            List<Hospital> hospitalList = null;
            if (!backPressed) {
                String lat = String.valueOf(mApplication.getLatitude());
                String lng = String.valueOf(mApplication.getLongitude());
                StringBuffer sUrlBuffer = new StringBuffer(getString(R.string.appu))
                        .append(getString(R.string.sprit)).append(getString(R.string.appename))
                        .append(getString(R.string.sprit)).append(getString(R.string.u1))
                        .append(getString(R.string.sprit)).append(getString(R.string.ss23))
                        .append(getString(R.string.sevtag1)).append(getString(R.string.sevtag2));
                String sUrl=sUrlBuffer.toString();

                RequestParams params1 = new RequestParams();
                params1.addQueryStringParameter(getString(R.string.ak), mApplication.getInstallationId());
                params1.addQueryStringParameter(getString(R.string.pp52), String.valueOf(page));
                // Page size 10 must match the 10 used in addResults for the page recount and the
                // full-page test.
                params1.addQueryStringParameter(getString(R.string.pp53), String.valueOf(10));
                params1.addQueryStringParameter(getString(R.string.pp19), lat);
                params1.addQueryStringParameter(getString(R.string.pp20), lng);
                params1.addQueryStringParameter(getString(R.string.pp21), "");

                HttpUtils http = new HttpUtils();
                http.configCurrentHttpCacheExpiry(10 * 1000);
                String result = null;
                try {
                    ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.GET, sUrl, params1);
                    result = responseStream.readString();
                } catch (HttpException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String rows = jsonObject.getString("rows");
                        // A reply with no "rows" field throws JSONException here, caught so
                        // hospitalList stays null.
                        hospitalList = new com.google.gson.Gson().fromJson(rows, new NearbyHospitalListTypeToken(this).getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return hospitalList;
        }

        protected void addResults(List<Hospital> hospitalList) {
            super.onPostExecute(hospitalList);
            // The spinner is hidden first, on every outcome, so that the next load can start even
            // after a failure.
            footerProgress.setVisibility(View.GONE);

            if (refreshing) {
                // The refresh label gets the update text plus the current time, and the list
                // scrolls back to the top.
                listView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + DateUtils.now());
                listView.setSelection(0);
                refreshing = false;
                // Clearing happens here rather than in onRefresh, so the old rows stay on screen
                // until new data arrives; a failed load (null) keeps them.
                if (hospitalList != null) hospitals.clear();
            }
            // A failed load says so in the footer and goes back to the last page shown, so the next
            // load asks for the same page again.
            if (hospitalList == null) {
                // Page becomes the number of pages already shown, rounding up: with 20 rows loaded
                // and page 3 failing, (20 + 9) / 10 = 2, so the next load-more raises it to 3 and
                // asks again. With no rows, page becomes 0 and the next load-more asks for page 1.
                page = (hospitals.size() + 9) / 10;
                footerMoreText.setText(getString(R.string.ISTR242));
                return;
            }

            // After a refresh the list was cleared above, so these rows replace the old ones;
            // otherwise they are appended after the previous pages.
            for (Hospital hospital : hospitalList) {
                hospitals.add(hospital);
            }

            hospitalAdapter.notifyDataSetChanged();

            // An empty list overall gives state 4; a page of 10 rows gives 1, since more may
            // follow; a short page, such as 7 rows, gives 3.
            if (hospitals.size() == 0) {
                loadState = 4;
                footerMoreText.setText(getString(R.string.load_empty));
            } else if (hospitalList.size() != 0 && hospitalList.size() >= 10) {
                loadState = 1;
                footerMoreText.setText(getString(R.string.load_more));
            } else {
                loadState = 3;
                footerMoreText.setText(getString(R.string.load_full));
            }
        }
    }

}
