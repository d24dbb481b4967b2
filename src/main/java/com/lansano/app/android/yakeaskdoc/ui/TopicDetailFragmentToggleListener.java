/*
 * Toggles the given fragment on the topic detail screen, showing or hiding it in one transaction
 * when there are topics. On the first show while loadEnabled is set, it builds the page list and
 * hands it to the navigation fragment. It also registers the activity for page choices, then
 * clears loadEnabled so later shows reuse the existing list.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.view.NavigationFragment;

import java.util.ArrayList;

class TopicDetailFragmentToggleListener implements View.OnClickListener {
    final TopicDetailActivity activity;
    final Fragment fragment;
    TopicDetailFragmentToggleListener(TopicDetailActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // With zero topics the click does nothing.
        if (this.activity.totalCount != 0) {
            android.support.v4.app.FragmentTransaction fragmentTransaction = this.activity.getSupportFragmentManager().beginTransaction();
            if (this.fragment.isHidden()) {
                if (this.activity.loadEnabled) {
                    this.activity.pageNumbers = new ArrayList();
                    this.activity.navigationFragment = ((NavigationFragment)this.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation));
                    // ten items per page
                    int pageCount = this.activity.totalCount / 10 + 1;
                    if (this.activity.totalCount % 10 == 0)
                        pageCount = this.activity.totalCount / 10;
                    for (int i = 1; i <= pageCount; i++) {
                        this.activity.pageNumbers.add(Integer.valueOf(i));
                    }
                    this.activity.navigationFragment.setPages(this.activity.pageNumbers, this.activity);
                    this.activity.navigationFragment.refresh();
                    this.activity.navigationFragment.setOnPageSelectListener(this.activity);
                    // Clearing the flag means the page list is built only once for each time
                    // loadEnabled is set.
                    this.activity.loadEnabled = false;
                }
                fragmentTransaction.show(this.fragment);
            } else {
                fragmentTransaction.hide(this.fragment);
            }
            fragmentTransaction.commit();
        }
    }
}
