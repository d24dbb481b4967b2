package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.content.Context;

import com.lansano.app.android.yakeaskdoc.GlobalApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Topic rows of a group's topic list: as TopicListAdapter, but these rows carry the time of the
 * last reply, "uptime", instead of "addtime".
 */
public class GroupTopicListAdapter extends TopicListAdapter {

    public GroupTopicListAdapter(Context context, GlobalApp app,
                             ArrayList<HashMap<String, String>> data) {
        super(context, app, data);
    }

    /**
     * The key under which the base class reads each row's time; group row maps must fill "uptime".
     */
    @Override
    protected String getTimeKey() {
        return "uptime";
    }
}
