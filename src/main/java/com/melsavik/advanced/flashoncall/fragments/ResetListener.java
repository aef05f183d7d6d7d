/*
 * Handles the reset dialog's "Yes" through GeneralFragment: it clears the preferences, then
 * reopens the main screen. Any exception is printed, and a failure while clearing skips the
 * reopen.
 */
package com.melsavik.advanced.flashoncall.fragments;

import android.content.DialogInterface;

class ResetListener implements DialogInterface.OnClickListener {

    final GeneralFragment fragment;

    ResetListener(GeneralFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        try {
            fragment.resetSettings();
            fragment.openMainActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
