/*
 * Saves the ALL_ALERTS flag when the switch changes, shows the matching status line in
 * flashStatusText, then restarts MainFragmentActivity. Both branches follow the same steps and
 * differ only in the stored value, text colour and message.
 */
package com.melsavik.advanced.flashoncall;

import android.widget.CompoundButton;

import com.melsavik.advanced.flash.on.call.sms.R;

class AllAlertsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MainFragmentActivity activity;
    AllAlertsSwitchListener(MainFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(isChecked){
            // A new editor is taken on each toggle and replaces whatever activity.prefsEditor held
            // before.
            activity.prefsEditor = activity.prefs.edit();
            activity.prefsEditor.putBoolean("ALL_ALERTS",true);
            // commit() writes synchronously, so the new ALL_ALERTS value is stored before
            // restartActivity runs.
            activity.prefsEditor.commit();

            activity.flashStatusText.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            activity.flashStatusText.setText(activity.getResources().getString(R.string.flash_status) + ": " +activity.getResources().getString(R.string.flash_on));
            activity.restartActivity();
        }
        else{
            activity.prefsEditor = activity.prefs.edit();
            activity.prefsEditor.putBoolean("ALL_ALERTS",false);
            activity.prefsEditor.commit();
            activity.flashStatusText.setTextColor(activity.getResources().getColor(R.color.status_red));
            // When off, the status line gets a second line from all_alerts_disable after the " \n
            // " separator, shown in red.
            activity.flashStatusText.setText(activity.getResources().getString(R.string.flash_status) + ": " + activity.getResources().getString(R.string.flash_off) + " \n " + activity.getResources().getString(R.string.all_alerts_disable));
            activity.restartActivity();
        }
    }
}
