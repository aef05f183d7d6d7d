package com.melsavik.advanced.flashoncall.fragments;

import com.google.android.gms.ads.AdListener;

//Listener for the interstitial ad; closing the ad does nothing
class InterstitialAdListener extends AdListener{

	final SmsFragment fragment;
	
	InterstitialAdListener(SmsFragment smsFragment) {
		this.fragment = smsFragment;
	}
	
	@Override
	public void onAdClosed() {
		
	}	
}
