/*
 * Click handler that acts directly on the public fields of the TimeActivity passed to its
 * constructor.
 */
package com.melsavik.advanced.flashoncall;

import android.view.View;

/**
 * Resets backPressCount to zero before calling fabToolbar.show().
 */
class RetryClickListener implements View.OnClickListener {

    RetryClickListener(TimeActivity timeActivity) {
        activity = timeActivity;
    }

    @Override
    public void onClick(View v) {
        activity.backPressCount = 0;
        activity.fabToolbar.show();
    }

    final TimeActivity activity;



}
