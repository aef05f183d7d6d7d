/*
 * Answers a tap on a schedule row with a delete confirmation dialog. Its Delete button hands the
 * tapped position to DeleteConfirmListener, which deletes the entry and restarts the screen.
 * Cancel, or backing out of the cancelable dialog, just closes it.
 */
package com.melsavik.advanced.flashoncall;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.melsavik.advanced.flash.on.call.sms.R;
import com.melsavik.advanced.flashoncall.adapter.ItemClickListener;

class TimeItemClickListener implements ItemClickListener {
    final TimeActivity activity;

    TimeItemClickListener(TimeActivity activity)
    {
        this.activity  = activity;
    }

    /**
     * position is captured when the dialog is built, and DeleteConfirmListener later uses it to
     * index activity.items.
     */
    @Override
    public void onItemClick(View v, int position) {

        //item was clicked
        new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                .setIcon(android.R.drawable.ic_delete)
                .setTitle(activity.getString(R.string.delete_item_list_dialog_heading))
                .setMessage(activity.getString(R.string.delete_item_list_dialog_msg))
                .setCancelable(true)
                .setPositiveButton(activity.getString(R.string.delete), new DeleteConfirmListener(this, position))
                .setNegativeButton(android.R.string.cancel, null)
                .show();

    }
}
