/*
 * Loads the current news article on a worker thread for NewsDetailActivity. It builds a query URL
 * from string resources and the activity's id and reads it through getHttpContent. After removing
 * a leading byte-order mark, it turns the first entry of the JSON "rows" array into a NewsItem of
 * seventeen string fields. The result goes to mUIHandler as message 0, where a null item makes the
 * handler dismiss the progress dialog instead of loading the web view.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;
import android.util.Log;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.NewsItem;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NewsDetailLoader implements Runnable 
{
	final NewsDetailActivity activity;

    NewsDetailLoader(NewsDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        NewsItem newsItem = null;
        String str_controlgroup = activity.xiegang
                + activity.getString(R.string.u1) + activity.xiegang
                + activity.getString(R.string.ss36)
                + activity.getString(R.string.sevtag1)
                + activity.getString(R.string.sevtag2);

        String str_uripath = activity.getString(R.string.appu)
                + activity.xiegang + activity.getString(R.string.appename)
                + str_controlgroup + activity.wenhao
                + activity.getString(R.string.pp10) + activity.id;

        try {
            String str_jsonstring = activity.getHttpContent(str_uripath);
            // Dropping U+FEFF lets the JSONObject constructor accept replies that begin with a
            // byte-order mark.
            if (str_jsonstring != null&& str_jsonstring.startsWith("\ufeff")) {
                str_jsonstring = str_jsonstring.substring(1);
            }

            JSONObject jsonRoot = new JSONObject(str_jsonstring);
            JSONArray rows = jsonRoot.getJSONArray("rows");
            JSONObject jsonRow = rows.getJSONObject(0);

            // An empty "rows" array or a missing key throws JSONException, and that leaves the item null
            // for the handler.
            newsItem = new NewsItem(
                            jsonRow.getString("id"),
                            jsonRow.getString("typeid"),
                            jsonRow.getString("typename"),
                            jsonRow.getString("title"),
                            jsonRow.getString("keywords"),
                            jsonRow.getString("shorttitle"),
                            jsonRow.getString("description"),
                            jsonRow.getString("money"),
                            jsonRow.getString("writer"),
                            jsonRow.getString("pubdate"),
                            jsonRow.getString("body"),
                            jsonRow.getString("click"),
                            jsonRow.getString("pinglun"),
                            jsonRow.getString("smallpic"),
                            jsonRow.getString("province"),
                            jsonRow.getString("city"),
                            jsonRow.getString("status"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            // Parse errors are logged under the "newsdetail:" tag, while I/O and interrupt errors
            // only print stack traces. In all three cases newsItem stays null.
            Log.e("newsdetail:", e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The message is also sent after each caught failure, so the handler still gets a reply
        // and can end the loading dialog.
        Message message = activity.mUIHandler.obtainMessage(0);
        message.obj = newsItem;
        activity.mUIHandler.sendMessage(message);
    }
}
