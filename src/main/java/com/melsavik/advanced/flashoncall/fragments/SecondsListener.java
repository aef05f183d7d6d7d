/*
 * Persists the flash-seconds seek bar: on every progress change, from the user or from code, it
 * stores the value in CallFragment's flashSeconds, commits it under SECOND_FLASHES and shows it
 * unscaled.
 */
package com.melsavik.advanced.flashoncall.fragments;

import android.widget.SeekBar;

class SecondsListener implements SeekBar.OnSeekBarChangeListener {

    final CallFragment fragment;

    SecondsListener(CallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Zero becomes 1 second, so progress 0 stores and shows 1.
        if (progress == 0){
            fragment.flashSeconds = 1;
        }
        else{
            fragment.flashSeconds = progress;
        }
        fragment.editor.putInt("SECOND_FLASHES", fragment.flashSeconds);
        fragment.editor.commit();
        fragment.secondsText.setText(String.valueOf(fragment.flashSeconds));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
