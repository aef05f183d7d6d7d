package com.melsavik.advanced.flashoncall;

import android.content.DialogInterface;

/**
 * Closes the dialog first and then finishes MainActivity, whichever button it is attached to.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ExitDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        dialogInterface.dismiss();
        activity.finish();
    }
}
