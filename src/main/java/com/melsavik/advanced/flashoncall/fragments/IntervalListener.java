/*
 * Persists the interval seek bar: on every progress change, from the user or from code, it stores
 * the value in CallFragment's intervalIncludedFlashes, commits it under INTERVAL_INCLUDED_FLASHES
 * and shows it times 25.
 */
package com.melsavik.advanced.flashoncall.fragments;

import android.widget.SeekBar;

class IntervalListener implements SeekBar.OnSeekBarChangeListener {

    final CallFragment fragment;

    IntervalListener(CallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Zero is stored as 1, so the label never reads 0; for example, progress 0 shows 25 and
        // progress 3 shows 75.
        if (progress == 0){
            fragment.intervalIncludedFlashes = 1;
        }
        else{
            fragment.intervalIncludedFlashes = progress;
        }
        fragment.editor.putInt("INTERVAL_INCLUDED_FLASHES", fragment.intervalIncludedFlashes);
        fragment.editor.commit();
        fragment.intervalText.setText(String.valueOf(fragment.intervalIncludedFlashes * 25));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
