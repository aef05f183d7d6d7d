package com.melsavik.advanced.flashoncall;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the single promo's package, market:// first and the https page when that
 * throws.
 */
class SingleAdClickListener implements View.OnClickListener {
    final MainFragmentActivity activity;

    SingleAdClickListener(MainFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.gpsPromoPackage)));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.gpsPromoPackage)));
        }
    }
}
