/*
 * Lists saved favourites from a local SQLite table and opens the chosen one. loadFavorites
 * rebuilds the favorites list from the favorite table and refreshes FavoriteAdapter, whose getView
 * reads that list, editMode and the selected id held on GlobalApp. The title-bar button toggles
 * editMode between "0" and "1", which hides or shows each row's delete icon. Tapping a row stores
 * its objid as the selected favourite, then, depending on objectType, starts a hospital or expert
 * load thread or opens NewsDetailActivity; onDestroy resets the selection to an empty string.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.db.AskdocDbHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 收藏列表页面
 */
public class FavoriteActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.iv_common_back)
    private ImageView backView;

    @ViewInject(R.id.tv_common_title)
    private TextView titleView;

    @ViewInject(R.id.tv_common_right)
    private TextView rightView;

    private ListView favoriteList;
    private FavoriteAdapter adapter;
    /**
     * Holds "0" for normal mode and "1" for edit mode; only these two strings are ever assigned.
     */
    private String editMode = "0";

    String queryPrefix = "?";
    String pathSeparator = "/";

    /**
     * Each map holds the keys objid, oid, objectname, createTime, objectType and favoriteName. The
     * adapter reads this field directly, so replacing the list is enough for it to see new data.
     */
    private ArrayList<HashMap<String, Object>> favorites = new ArrayList<HashMap<String, Object>>();

    Handler handler = new FavoriteHandler(this);

    private static final int modeNormal = 0;
    private static final int modeEdit = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favlist);
        ViewUtils.inject(this);

        this.titleView.setText(getString(R.string.ISTR5));
        this.rightView.setText("编辑");

        this.favoriteList = (ListView) findViewById(R.id.listfav);
        this.adapter = new FavoriteAdapter(this);
        this.favoriteList.setAdapter(adapter);
        this.favoriteList.setOnItemClickListener(this);

        // Must run after the adapter is created and set, because loadFavorites ends by calling
        // adapter.notifyDataSetChanged.
        loadFavorites();
    }

    @OnClick(R.id.iv_common_back)
    public void backClick(View view) {
        finish();
    }

    @OnClick(R.id.tv_common_right)
    public void delClick(View view) {
        // 修改状态变量值
        if (this.editMode.equals("0")) {
            this.rightView.setText("取消");
            this.editMode = "1";
            // Redrawing makes getView re-evaluate every row's delete-icon visibility for the new
            // mode.
            adapter.notifyDataSetChanged();
        } else {
            this.rightView.setText("编辑");
            this.editMode = "0";
            adapter.notifyDataSetChanged();
        }
    }


    //加载收藏列表数据
    final void loadFavorites() {
        //先清空list表中的数据
        favorites = new ArrayList<HashMap<String, Object>>();
        favorites.clear();
        //加载收藏列表数据
        AskdocDbHelper dbHelper = new AskdocDbHelper(this, "/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db");
        SQLiteDatabase dataBase = dbHelper.getWritableDatabase();
        // Rows come back with the highest objectID first, and the list keeps that order.
        String strSql = "SELECT objectID,oid,objectname,createTime,objectType,favoriteName FROM favorite ORDER BY objectID DESC ";
        Cursor c = dataBase.rawQuery(strSql, null);
        while (c.moveToNext()) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            // Column indexes follow the SELECT order; objectID is stored under the key "objid",
            // which the adapter and onItemClick use.
            item.put("objid", c.getString(0));
            item.put("oid", c.getString(1));
            item.put("objectname", c.getString(2));
            item.put("createTime", c.getString(3));
            item.put("objectType", c.getString(4));
            item.put("favoriteName", c.getString(5));
            favorites.add(item);
        }
        // The maps hold strings copied out of the cursor, so closing the cursor and database
        // before the refresh is fine.
        c.close();
        dataBase.close();
        adapter.notifyDataSetChanged();
    }

    //查询数据内容
    public String fetchUrl(String uri) throws IOException, InterruptedException {
        String result = "";
        InputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            URL url = new URL(uri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            is = conn.getInputStream();
            int len = 0;
            byte buffer[] = new byte[512];
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } catch (MalformedURLException e) {
            result = e.getMessage();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (is != null) {
                is.close();
            }
        }
        result = new String(baos.toByteArray(), "UTF-8");
        return result;
    }

    //列表元素点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The adapter's getCount is favorites.size(), so a row position indexes favorites
            // directly.
            Map<String, Object> item = favorites.get(position);
            // The redraw runs on a later layout pass, so it picks up the selected id set just
            // below and highlights the tapped row.
            adapter.notifyDataSetChanged();

            ((GlobalApp) this.getApplicationContext()).setSelectedFavoriteId(item.get("objid").toString());

            String sid = item.get("oid").toString();
            String objectType = item.get("objectType").toString();
            // Only "1", "2" and "3" lead anywhere; any other type just highlights the row.
            if (objectType.equals("1")) {
                //医院
                new Thread(new LoadHospitalFavoriteTask(this, sid)).start();
            } else if (objectType.equals("2")) {
                //医生
                new Thread(new LoadExpertFavoriteTask(this, sid)).start();
            } else if (objectType.equals("3")) {
                //新闻
                Bundle bundle = new Bundle();
                bundle.putString("id", sid);
                bundle.putString("FromNM", "NO");
                bundle.putString("typename", "");
                Intent intent = new Intent(this, NewsDetailActivity.class);
                intent.putExtras(bundle);
                this.startActivity(intent);
            }

        } catch (Exception e) {
            // Any exception, such as a missing key making toString fail, is logged at verbose
            // level and swallowed; String.valueOf turns a null message into "null".
            Log.v("news to detail：", String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //离开页面时清空选中的收藏标记
        this.mApplication.setSelectedFavoriteId("");
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Reads the outer favorites and editMode fields directly; getItem and getItemId return
     * placeholders, so callers work by position instead.
     */
    public class FavoriteAdapter extends BaseAdapter {
        final FavoriteActivity activity = FavoriteActivity.this;
        private LayoutInflater inflater;

        public FavoriteAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return favorites.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Fetched once per row, so a selection change shows up on the next redraw.
            String selectedId = ((GlobalApp) getApplicationContext()).getSelectedFavoriteId();

            // Recycled views are reused. Every colour, image, visibility and listener is set again
            // below, so nothing left over from a previous row survives.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fav_group, null);
            }

            Map<String, Object> item = favorites.get(position);
            String objectid = item.get("objid").toString();

            TextView txttitle = (TextView) convertView.findViewById(R.id.title);
            TextView txtdate = (TextView) convertView.findViewById(R.id.txttime);
            TextView txtFav = (TextView) convertView.findViewById(R.id.txtfavname);

            ImageView imgdel = (ImageView) convertView.findViewById(R.id.imgdel);
            ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);

            RelativeLayout reltop = (RelativeLayout) convertView.findViewById(R.id.reltop);

            txttitle.setText(item.get("objectname").toString());
            // A favoriteName of "A" is shown as "[A]".
            txtFav.setText("[" + item.get("favoriteName").toString() + "]");
            txtdate.setText("收藏时间：" + item.get("createTime").toString());

            // The selected row gets the topbarbg background, white text and the ico1_2 arrow; all
            // other rows get white, black and ico1_1.
            if (selectedId.equals(objectid)) {
                reltop.setBackgroundColor(getResources().getColor(R.color.topbarbg));
                txttitle.setTextColor(getResources().getColor(R.color.white));
                txtdate.setTextColor(getResources().getColor(R.color.white));
                txtFav.setTextColor(getResources().getColor(R.color.white));
                arrow.setImageResource(R.drawable.ico1_2);
            } else {
                reltop.setBackgroundColor(getResources().getColor(R.color.white));
                txttitle.setTextColor(getResources().getColor(R.color.black));
                txtdate.setTextColor(getResources().getColor(R.color.black));
                txtFav.setTextColor(getResources().getColor(R.color.black));
                arrow.setImageResource(R.drawable.ico1_1);
            }

            // editMode is only "0" or "1", so endsWith("0") is true exactly in normal mode.
            if (editMode.endsWith("0")) {
                imgdel.setVisibility(View.GONE);
            } else {
                imgdel.setVisibility(View.VISIBLE);
            }

            // A new listener is attached on every bind, replacing the recycled view's old one so
            // it carries this row's objid.
            imgdel.setOnClickListener(new DeleteFavoriteClickListener(this, objectid));

            return convertView;

        }
    }

}
