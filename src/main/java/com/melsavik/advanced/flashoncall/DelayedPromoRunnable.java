/*
 * Posts a PromoDialogRunnable on a new Handler for the calling thread, three seconds after this
 * runnable runs.
 */
package com.melsavik.advanced.flashoncall;

import android.os.Handler;

class DelayedPromoRunnable implements Runnable {
    final MainFragmentActivity activity;

    DelayedPromoRunnable(MainFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        new Handler().postDelayed(new PromoDialogRunnable(this), 3000);
    }
}
