package com.melsavik.advanced.flashoncall;

/**
 * Retries pending permissions on MainActivity each time it is run.
 */
class RefreshRunnable implements Runnable{

    final MainActivity activity;

    RefreshRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.retryPendingPermissions();
    }
}
