package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.MyCollectActivity;
import com.lansano.app.android.yakeaskdoc.ui.RemoveFavoriteTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Topic rows of the favourites screen: as TopicListAdapter, but the highlighted row is the one
 * MyCollectActivity stores with setSelectedCollectRow, and edit mode shows a remove button on each row.
 */
public class TopicCollectAdapter extends TopicListAdapter {
    public TopicCollectAdapter(Context context, GlobalApp app,
                               ArrayList<HashMap<String, String>> data) {
        super(context, app, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        ImageView imgdel = (ImageView) convertView.findViewById(R.id.imgdel);
        // Edit mode is read from the static flag on each bind, as in the other two tabs.
        imgdel.setVisibility(MyCollectActivity.topicEditMode ? View.VISIBLE : View.GONE);
        final String topicId = data.get(position).get("topicid");
        imgdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.remove(position);
                notifyDataSetChanged();
                // The listed topics are those of the app's current group, as in TopicDetailActivity.
                new RemoveFavoriteTask(context, app).execute(app.getGroupId(), topicId);
            }
        });
        return convertView;
    }

    @Override
    protected int getSelectedPosition() {
        return app.getSelectedCollectRow();
    }
}
