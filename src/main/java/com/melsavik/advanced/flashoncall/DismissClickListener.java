/*
 * Dismisses the dialog held in MainFragmentActivity.singleAdDialog when the view this listener is
 * attached to is clicked.
 */
package com.melsavik.advanced.flashoncall;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MainFragmentActivity activity;

    DismissClickListener(MainFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.singleAdDialog.dismiss();
    }
}
