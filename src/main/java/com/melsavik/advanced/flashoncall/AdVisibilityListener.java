/*
 * Shows the banner in MainFragmentActivity.adView when an ad loads, and sets it to GONE when a
 * request fails.
 */
package com.melsavik.advanced.flashoncall;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdVisibilityListener extends AdListener {
    final MainFragmentActivity activity;

    AdVisibilityListener(MainFragmentActivity activity)
    {
        this.activity = activity;
    }

    /**
     * GONE also frees the layout space the banner took.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Code to be executed when an ad request fails.
        activity.adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
    }
}
