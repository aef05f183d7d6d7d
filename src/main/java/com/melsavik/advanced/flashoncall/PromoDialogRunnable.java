package com.melsavik.advanced.flashoncall;

import android.content.SharedPreferences;

import com.melsavik.advanced.flash.on.call.sms.R;

/**
 * On the first run it stores firstTime as false, so every later run takes the else branch.
 */
class PromoDialogRunnable implements Runnable {
    final DelayedPromoRunnable outer;

    PromoDialogRunnable(DelayedPromoRunnable outer)
    {
        this.outer = outer;
    }

    @Override
    public void run() {
        boolean firstTime =outer.activity.prefs.getBoolean("firstTime", true);
        if(firstTime)
        {
            SharedPreferences.Editor ed = outer.activity.prefs.edit();
            ed.putBoolean("firstTime", false);
            ed.commit();
            // The promo icon and package are set before dialog 0 is shown, and only on the first
            // run. Like later runs, it shows only while the activity is not finishing.
            outer.activity.gpsPromoDrawable = outer.activity.getResources().getDrawable(R.mipmap.gps_promo);
            outer.activity.gpsPromoPackage = "com.melsavik.gps.route.finder";
            if(!outer.activity.isFinishing())
                outer.activity.showDialog(outer.activity.singleAdDialogId);
        }
        else
        {
            // Later runs show dialog 0 only while the activity is not finishing.
            if(!outer.activity.isFinishing())
                outer.activity.showDialog(outer.activity.singleAdDialogId);
        }
    }
}
