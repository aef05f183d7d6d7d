/*
 * Positive-button handler for CallFragment's test dialog: it stops FlashServices through the
 * fragment's application context and then dismisses the dialog, which is non-cancelable and has no
 * other button.
 */
package com.melsavik.advanced.flashoncall.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.melsavik.advanced.flashoncall.services.FlashServices;

class StopServiceListener implements DialogInterface.OnClickListener {

    final CallFragment fragment;

    StopServiceListener(CallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.context.stopService(new Intent(fragment.getActivity(), FlashServices.class));
        dialog.dismiss();
    }
}
