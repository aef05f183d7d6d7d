/*
 * Saves the SMS blink count whenever the seek bar moves, updating the fragment's blinkCount, its
 * COUNT_SMS_BLINK preference and its text view.
 */
package com.melsavik.advanced.flashoncall.fragments;

import android.widget.SeekBar;

class SmsSeekBarListener implements SeekBar.OnSeekBarChangeListener{

	final SmsFragment fragment;
	
	SmsSeekBarListener(SmsFragment smsFragment) {
	
	 this.fragment = smsFragment;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0 is stored as 1, so the count never drops below one, e.g. 0 becomes 1 and 7
		// stays 7.
		if( progress == 0 )
		{
			fragment.blinkCount = 1;
		}
		else
		{
			fragment.blinkCount = progress;
		}     
		
		fragment.prefsEditor.putInt("COUNT_SMS_BLINK", fragment.blinkCount);
 		fragment.prefsEditor.commit();
 		fragment.flashSmsTextView.setText(String.valueOf(fragment.blinkCount));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
}
