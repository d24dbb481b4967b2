package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.content.Context;

import com.lansano.app.android.yakeaskdoc.GlobalApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Topic rows of the favourites screen: as TopicListAdapter, but the highlighted row is the one
 * MyCollectActivity stores with setWifiCount.
 */
public class TopicCollectAdapter extends TopicListAdapter {

    public TopicCollectAdapter(Context context, GlobalApp app,
                               ArrayList<HashMap<String, String>> data) {
        super(context, app, data);
    }

    @Override
    protected int getSelectedPosition() {
        return app.getWifiCount();
    }
}
