/*
 * Handles a swipe-to-refresh gesture by scheduling DelayedRestartRunnable 2.5 seconds later on a
 * Handler bound to the calling thread's looper.
 */
package com.melsavik.advanced.flashoncall;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    RefreshListener(TimeActivity timeActivity) {
        activity = timeActivity;
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new DelayedRestartRunnable(this), 2500L);
    }

    final TimeActivity activity;


}
