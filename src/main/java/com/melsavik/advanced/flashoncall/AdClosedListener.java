package com.melsavik.advanced.flashoncall;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {
    final MainFragmentActivity activity;

    AdClosedListener(MainFragmentActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The ad-showing flag is cleared before dialog 1 is shown.
     */
    @Override
    public void onAdClosed() {
        // Code to be executed when when the interstitial ad is closed.
        activity.showSingleAd = false;
        activity.showDialog(activity.gridDialogId);
    }
}
