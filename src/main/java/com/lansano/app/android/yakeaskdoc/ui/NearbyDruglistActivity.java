/*
 * Lists drug stores near the location held by the application object, fetched once in the
 * background when the screen opens. init binds an adapter to the drugStores list and starts
 * FetchDrugStoresTask, which sends a GET with the installation id and coordinates, parses the
 * reply's "results" with Gson and appends the stores on the UI thread. Tapping a row records it as
 * selected and opens a map of that store; the title's right button opens a map of all loaded
 * stores. backPressed lets a task that has not yet sent its request skip it once the user has
 * left.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.lansano.app.android.yakeaskdoc.entity.DrugStore;
import com.lansano.app.android.yakeaskdoc.ui.adapter.DrugStoreAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyDruglistActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tv_common_title)
    private TextView titleView;
    @ViewInject(R.id.tv_common_right)
    private TextView rightView;

    @ViewInject(R.id.lv_nearby_drugstore)
    private ListView drugStoreList;

    /**
     * One list instance is shared with the adapter; rows are appended to it in place and the
     * adapter notified, so replacing the reference would leave the adapter showing the old list.
     */
    private ArrayList<DrugStore> drugStores;
    private DrugStoreAdapter adapter;

    /**
     * Set by the close button and by back; the fetch task checks it only once, before building the
     * request.
     */
    private boolean backPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearbydrugstorelist);
        // Must run before init, which uses the injected views; it also binds the @OnClick methods
        // below.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void init() {
        titleView.setText(getString(R.string.ISTR28));
        rightView.setText(getString(R.string.ISTR237));
        drugStoreList.setOnItemClickListener(this);

        drugStores = new ArrayList<DrugStore>();
        adapter = new DrugStoreAdapter(this, drugStores);
        drugStoreList.setAdapter(adapter);

        new FetchDrugStoresTask().execute();
    }

    @Override
    protected void setListener() {

    }

    @OnClick(R.id.tv_common_close)
    public void backClick(View view) {
        backPressed = true;
        finish();
    }

    @OnClick(R.id.tv_common_right)
    public void showmap(View view) {
        Bundle bundle = new Bundle();
        // NearbyHosplistActivity passes "0" under the same key to the same map screen.
        bundle.putString("maptype", "1");
        // The four arrays are parallel: index i in each describes the same store, so three stores
        // give four arrays of length 3. If no stores are loaded yet, or the fetch failed, four
        // empty arrays are sent.
        int count = drugStores.size();
        String[] title = new String[count];
        String[] addr = new String[count];
        String[] lat = new String[count];
        String[] lng = new String[count];

        if (count > 0 ) {
            for (int i = 0; i < count; i++) {
                DrugStore drugstore = drugStores.get(i);
                title[i] = drugstore.name;
                addr[i] = drugstore.address;
                lat[i] = drugstore.lat;
                lng[i] = drugstore.lng;
            }
        }
        bundle.putStringArray("title", title);
        bundle.putStringArray("addr", addr);
        bundle.putStringArray("lat", lat);
        bundle.putStringArray("lng", lng);
        Intent m = new Intent(NearbyDruglistActivity.this, NearbyMapListActivity.class);
        m.putExtras(bundle);
        startActivity(m);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is stored on the application object and the list redrawn; onDestroy
        // resets it to -1.
        mApplication.setSelectedRow(position);
        adapter.notifyDataSetChanged();

        // This list has no header row, so the click position indexes drugStores directly.
        DrugStore drugstore = drugStores.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("topname", drugstore.name);
        bundle.putString("topaddr", drugstore.address);
        bundle.putString("toplat", drugstore.lat);
        bundle.putString("toplng", drugstore.lng);

        Intent m = new Intent(NearbyDruglistActivity.this, NearbyMapDetailActivity.class);
        m.putExtras(bundle);
        startActivity(m);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared selection to -1, the value meaning no row is selected.
        mApplication.setSelectedRow(-1);
    }

    /**
     * doInBackground runs off the UI thread and onPostExecute on it, so loadDrugStores does the
     * network work and addResults touches the list and adapter.
     */
    class FetchDrugStoresTask extends AsyncTask<Void, Void, List<DrugStore>> {
        @Override
        protected List<DrugStore> doInBackground(Void... params) {
            return loadDrugStores(params);
        }

        @Override
        protected void onPostExecute(List<DrugStore> drugstores) {
            addResults(drugstores);
        }

        protected List<DrugStore> loadDrugStores(Void... params) {
            // The empty list is what comes back after back was pressed, a network failure or a
            // JSON error, so addResults can loop over the result without a null check.
            List<DrugStore> stores = Collections.emptyList();
            if (!backPressed) {
                String lat = String.valueOf(mApplication.getLatitude());
                String lng = String.valueOf(mApplication.getLongitude());
                // The URL is built only from string resources, joined in this fixed order.
                StringBuffer sUrlBuffer = new StringBuffer(getString(R.string.appu))
                        .append(getString(R.string.sprit)).append(getString(R.string.appename))
                        .append(getString(R.string.sprit)).append(getString(R.string.u1))
                        .append(getString(R.string.sprit)).append(getString(R.string.ss24))
                        .append(getString(R.string.sevtag1)).append(getString(R.string.sevtag2));
                String sUrl=sUrlBuffer.toString();

                RequestParams params1 = new RequestParams();
                params1.addQueryStringParameter(getString(R.string.ak), mApplication.getInstallationId());
                params1.addQueryStringParameter(getString(R.string.pp19), lat);
                params1.addQueryStringParameter(getString(R.string.pp20), lng);
                params1.addQueryStringParameter(getString(R.string.pp22), "");

                HttpUtils http = new HttpUtils();
                // 10 * 1000 sets a 10,000 ms cache expiry on this HttpUtils instance's request
                // cache.
                http.configCurrentHttpCacheExpiry(10 * 1000);
                String result = null;
                try {
                    // sendSync blocks until the reply arrives, which is only acceptable because
                    // this runs in doInBackground.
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
                        // A reply with no "results" field throws JSONException here, which is
                        // caught and leaves the empty default.
                        String results = jsonObject.getString("results");
                        // The type token supplies the generic List<DrugStore> type that Gson
                        // needs, since a class literal cannot express it.
                        stores = new com.google.gson.Gson().fromJson(results, new DrugStoreListTypeToken(this).getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return stores;
        }

        protected void addResults(List<DrugStore> drugstores) {
            super.onPostExecute(drugstores);

            // Rows are appended, not replacing what is there, so the list grows with each
            // completed task.
            for (DrugStore ds : drugstores) {
                drugStores.add(ds);
            }

            adapter.notifyDataSetChanged();
        }
    }

}
