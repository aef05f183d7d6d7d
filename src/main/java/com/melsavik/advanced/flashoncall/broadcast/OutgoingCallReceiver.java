/*
 * Shows the same long toast for every broadcast it receives; it does not read the intent and does
 * nothing else.
 */
package com.melsavik.advanced.flashoncall.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class OutgoingCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "heloo", Toast.LENGTH_LONG).show();
    }
}
