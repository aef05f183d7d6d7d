/*
 * Persists the delay seek bar: on every progress change, whether from the user or from code, it
 * stores the value in CallFragment's delayBetweenFlashes, commits it under DELAY_BETWEEN_FLASHES
 * and shows it times 25.
 */
package com.melsavik.advanced.flashoncall.fragments;

import android.widget.SeekBar;

class DelayListener implements SeekBar.OnSeekBarChangeListener {

    final CallFragment fragment;

    DelayListener(CallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Zero is stored as 1, so the label never reads 0; for example, progress 0 shows 25 and
        // progress 4 shows 100.
        if (progress == 0){
            fragment.delayBetweenFlashes = 1;
        }
        else{
            fragment.delayBetweenFlashes = progress;
        }
        fragment.editor.putInt("DELAY_BETWEEN_FLASHES", fragment.delayBetweenFlashes);
        fragment.editor.commit();
        fragment.delayText.setText(String.valueOf(fragment.delayBetweenFlashes * 25));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
