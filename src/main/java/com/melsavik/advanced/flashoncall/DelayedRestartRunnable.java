/*
 * Restarts the TimeActivity by finishing it and launching its own intent again, then stops the
 * swipe-refresh spinner.
 */
package com.melsavik.advanced.flashoncall;

class DelayedRestartRunnable implements Runnable {
    @Override
    public void run() {
        listener.activity.finish();
        listener.activity.startActivity(listener.activity.getIntent());
        listener.activity.swipeRefresh.setRefreshing(false);
    }

    final RefreshListener listener;

    DelayedRestartRunnable(RefreshListener listener) {
        this.listener = listener;
    }
}
