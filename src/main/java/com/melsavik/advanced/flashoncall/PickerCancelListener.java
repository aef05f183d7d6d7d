/*
 * Logs a debug line under the tag TimePicker when the time picker is cancelled; no value or flag
 * changes.
 */
package com.melsavik.advanced.flashoncall;

import android.content.DialogInterface;
import android.util.Log;

class PickerCancelListener implements DialogInterface.OnCancelListener {
    final TimeActivity activity;

    PickerCancelListener(TimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Log.d("TimePicker", "Dialog was cancelled");
    }
}
