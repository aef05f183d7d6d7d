package com.melsavik.advanced.flashoncall;

/**
 * Retries pending permissions on MainFragmentActivity each time it is run.
 */
class RefreshRunnable implements Runnable{

    final MainFragmentActivity activity;

    RefreshRunnable(MainFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.retryPendingPermissions();
    }
}
