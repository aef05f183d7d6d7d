package com.melsavik.advanced.flashoncall;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {

    final MainFragmentActivity activity;

    DialogOkListener(MainFragmentActivity activity)
    {
        this.activity = activity;
    }


    /**
     * Starts the permission request and sets pendingPermissionCheck so MainFragmentActivity knows a
     * check is outstanding.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.requestAllPermissions();
        activity.pendingPermissionCheck =true;
        dialog.dismiss();

    }
}
