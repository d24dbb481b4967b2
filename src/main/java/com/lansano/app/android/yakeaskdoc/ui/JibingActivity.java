/*
 * Shows a list of diseases for the keshi setting, narrowed by searchKeyword when it is non-empty,
 * with a SideBar attached to the list. onCreate wires the views, resets the app-wide selected
 * disease id to "0" and starts a DiseaseListTask. The task fetches rows in the background and, on
 * the UI thread, rebuilds items, the map list the adapter reads. A tap stores the chosen id in
 * GlobalApp, redraws the list and opens JibingDetailActivity with the id and name.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.DiseaseItem;
import com.lansano.app.android.yakeaskdoc.view.SideBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页咨询疾病列表
 *
 */
public class JibingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    EditText searchEdit;
    /**
     * Sent as a filter only when it is non-empty; the empty default requests the full list.
     */
    String searchKeyword = "";
    @ViewInject(R.id.main_botom_home)
    private ImageView bottomHomeIcon;
    @ViewInject(R.id.main_botom_member)
    private ImageView bottomMemberIcon;

    private ListView listView;
    /**
     * Shared with the adapter; showDiseases refills this same list, so it must not be replaced.
     */
    private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    private DiseaseListAdapter adapter;
    SideBar sideBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jibinglist);
        ViewUtils.inject(this);
        bottomHomeIcon.setSelected(true);
        if ("1".equals(mApplication.getNewMessageFlag())) {
            bottomMemberIcon.setImageResource(R.drawable.main_bottom_member_msg_sel);
        } else {
            bottomMemberIcon.setImageResource(R.drawable.main_bottom_member_sel);
        }
        TextView ibtnback = findViewById(R.id.imgfanhuiid);
        ibtnback.setOnClickListener(new JibingFinishListener(this));
        searchEdit = findViewById(R.id.texthosp);
        ImageView imgSearch = findViewById(R.id.imgquery);
        imgSearch.setOnClickListener(new JibingSearchClickListener(this));
        searchEdit.setOnKeyListener(new JibingSearchKeyListener(this));

        ((GlobalApp) this.getApplicationContext()).setSelectedJibingId("0");
        listView = findViewById(R.id.jbListView);
        adapter = new DiseaseListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // sidebar
        sideBar = findViewById(R.id.sideBar);
        sideBar.setListView(listView);

        // Keeps the soft keyboard hidden when the screen opens, even though the search box is
        // present, and pans rather than resizes when it appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        // Started at the end of onCreate, after the adapter and list exist, because showDiseases
        // updates both.
        new DiseaseListTask().execute();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {

    }

    @OnClick(2131492973)
    public void hospitalClick(View view) {
        Intent hospitalIntent = new Intent(JibingActivity.this, HosplistActivity.class);
        startActivity(hospitalIntent);
        finish();
    }

    @OnClick(2131492974)
    public void communityClick(View view) {
        Intent communityIntent = new Intent(JibingActivity.this, GroupDetailActivity.class);
        startActivity(communityIntent);
        finish();
    }

    @OnClick(2131492972)
    public void centerClick(View view) {
        Intent memIntent = new Intent(JibingActivity.this, MemberActivity.class);
        startActivity(memIntent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        try {
            // Position indexes items directly, since this list has no leading row. A missing "id"
            // or "jibingname" throws, which is logged below, and nothing opens.
            HashMap<String, Object> map = items.get(position);
            ((GlobalApp) this.getApplicationContext()).setSelectedJibingId(map.get("id").toString());
            adapter.notifyDataSetChanged();
            String jbid = map.get("id").toString();
            Bundle bundle = new Bundle();
            bundle.putString("id", jbid);
            bundle.putString("jibing", map.get("jibingname").toString());
            Intent intent = new Intent(this, JibingDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception ex) {
            Log.e("jb to detail：", String.valueOf(ex.getMessage()));
        }
    }

    /**
     * Runs the disease query off the UI thread and swaps the result into items when it finishes.
     */
    class DiseaseListTask extends AsyncTask<Void, Void, List<DiseaseItem>> {

        @Override
        protected List<DiseaseItem> doInBackground(Void... params) {
            return queryDiseases(params);
        }

        @Override
        protected void onPostExecute(List<DiseaseItem> result) {
            showDiseases(result);
        }

        protected List<DiseaseItem> queryDiseases(Void... voids) {
            String url = new StringBuffer(getString(R.string.appu))
                    .append(getString(R.string.sprit))
                    .append(getString(R.string.appename))
                    .append(getString(R.string.sprit))
                    .append(getString(R.string.u1))
                    .append(getString(R.string.sprit))
                    .append(getString(R.string.ss46))
                    .append(getString(R.string.sevtag1))
                    .append(getString(R.string.sevtag2)).toString();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter(getString(R.string.ak), mApplication.getInstallationId());
            params.addQueryStringParameter(getString(R.string.pp8), mApplication.getKeshi());
            // Both an empty and a null keyword leave the filter out: "".equals(null) is false, and
            // the null check then fails.
            if(!"".equals(searchKeyword)&&searchKeyword!=null)
                params.addQueryStringParameter(getString(R.string.pp93), searchKeyword);

            String content = null;
            HttpUtils http = new HttpUtils();
            // HTTP cache expiry of 10 * 1000 ms, so repeating the same query within 10 seconds may
            // reuse the cached answer.
            http.configCurrentHttpCacheExpiry(10 * 1000);
            try {
                content = http.sendSync(HttpRequest.HttpMethod.GET, url, params).readString();
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The list is never null: a failed request or unreadable body returns it empty, and
            // showDiseases then shows an empty list.
            List<DiseaseItem> list = new ArrayList<DiseaseItem>();

            if (content != null) {
                try {
                    JSONObject object = new JSONObject(content);
                    JSONArray rows = object.getJSONArray("rows");
                    DiseaseItem item;
                    for (int i = 0; i < rows.length(); i++) {
                        object = (JSONObject) rows.opt(i);
                        // getString throws when a row lacks a key, ending the loop; rows read
                        // before it are kept. For example, if the third row has no "pinyin", only
                        // the first two are shown.
                        item = new DiseaseItem(object.getString("id"), object.getString("jibingname"), object.getString("pinyin"));
                        list.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return list;
        }

        protected void showDiseases(List<DiseaseItem> result) {
            super.onPostExecute(result);
            // Old rows are dropped before the new result is copied in, so each load replaces the
            // whole list.
            if (items != null) {
                items.clear();
            }
            HashMap<String, Object> map;
            // Each DiseaseItem becomes a map with keys "id", "jibingname" and "pinyin";
            // onItemClick reads the first two by these names.
            for (DiseaseItem item : result) {
                map = new HashMap<String, Object>();
                map.put("id", item.getId());
                map.put("jibingname", item.getJibingname());
                map.put("pinyin", item.getPinyin());
                items.add(map);
            }
            // The adapter sees the refilled list only after this call.
            adapter.notifyDataSetChanged();
        }

    }

}
