/*
 * Pages through a fixed list of prebuilt views. Each page's key object is the view itself: it is
 * added to the container when instantiated and removed when destroyed. The page count follows the
 * list size.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 容器页适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
    // 界面列表
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same view instance that instantiateItem added is removed, so a page that returns
        // reuses its view rather than rebuilding it.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        // The view doubles as the key object, which isViewFromObject matches by identity.
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
