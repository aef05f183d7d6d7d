package com.melsavik.advanced.flashoncall;

import android.content.DialogInterface;

/**
 * Closes the dialog first and then finishes MainFragmentActivity, whichever button it is attached
 * to.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {

    final MainFragmentActivity activity;

    ExitDialogListener(MainFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        dialogInterface.dismiss();
        activity.finish();
    }
}
