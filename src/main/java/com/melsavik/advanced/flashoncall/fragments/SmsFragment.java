/*
 * Settings screen for flashing on SMS, with three pulsing promo tiles and an interstitial ad.
 * onCreateView configures the global ImageLoader and opens the "FlashOnCall" preferences. It then
 * calls initViews, which finds the views, starts the ad load, sets default promo tiles and
 * launches AppListTask when online. After that, restoreSettings applies the stored SMSMode,
 * ALL_ALERTS and COUNT_SMS_BLINK values before attaching listeners. AppListTask and
 * SmsSeekBarListener write the package-visible fields directly. Checkbox and seek bar changes are
 * committed at once, and tapping a tile opens that package's store page.
 */
package com.melsavik.advanced.flashoncall.fragments;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;
import com.melsavik.advanced.flash.on.call.sms.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class SmsFragment extends Fragment implements View.OnClickListener, 
CompoundButton.OnCheckedChangeListener{
	
	private CheckBox smsCheckBox;
	private SeekBar blinkSeekBar;
	/**
	 * The shown and saved blink count; SmsSeekBarListener keeps it at 1 or more.
	 */
	Integer blinkCount;
	private InterstitialAd interstitialAd;
	private AdRequest adRequest;
	
	private SharedPreferences prefs;
	/**
	 * Shared with SmsSeekBarListener, which commits through it, so onCreateView must assign it
	 * before restoreSettings attaches that listener.
	 */
	SharedPreferences.Editor prefsEditor; 
	
	TextView flashSmsTextView;
	Context context;	
	private PlusOneButton plusOneButton;
	
	/*
	 *  Variables for app promotion starts here
	 */
	public ImageView adOne,adTwo,adThree;
	
	/**
	 * Passed to AppListTask as its only parameter.
	 */
	private String promoUrl = "http://promo.example/android_promo/json/getsmalladv.php?takemyapp=1";
	/**
	 * Package ids that onClick opens; loadAds sets defaults and AppListTask may replace them with
	 * each entry's "url" field.
	 */
	String adPackageOne, adPackageTwo, adPackageThree;
	
	/*
	 * Views are initialized here
	 */
	private void initViews(View view){
		// Needs context already set, because the InterstitialAd below is built from it;
		// onCreateView assigns context before calling this.
		smsCheckBox = (CheckBox)view.findViewById(R.id.smsOnOffCheckBox);
		flashSmsTextView = (TextView)view.findViewById(R.id.flashSmsTV);
		blinkSeekBar = (SeekBar)view.findViewById(R.id.seekBarFlashSms);
		plusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one_button);
		
		/*
		 *  Promotion code for other apps
		 */
		adOne = (ImageView) view.findViewById(R.id.ad_one);
		adTwo = (ImageView) view.findViewById(R.id.ad_two);
		adThree = (ImageView) view.findViewById(R.id.ad_three);
		
		//Creating interstitial ad for admob
		interstitialAd = new InterstitialAd(context);
		// The ad unit id has to be set before loadAd, which loadInterstitialAd calls next.
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
		
		loadInterstitialAd();
		/*
		 * Loads other apps
		 */
		loadAds();
		
		// Tile taps go to onClick, which picks the package by view id.
		adOne.setOnClickListener(this);
		adTwo.setOnClickListener(this);
		adThree.setOnClickListener(this);
		
		/*
		 * Animations
		 */
		startAnimations();
	}
	
	/*
	 * Restoring user settings
	 */
	private void restoreSettings(){
		//Whether flashing on SMS is turned on
		boolean isAlertOn = prefs.getBoolean("SMSMode", true); 
		//Whether alerts are enabled at all
		boolean isOtherAlertMode = prefs.getBoolean("ALL_ALERTS", true);
				
		//Setting the enabled disabled state checkbox and seekbar
		if(isOtherAlertMode){
			// Both keys default to true, so on first run the controls are enabled and checked;
			// ALL_ALERTS false disables both controls but their stored values are still shown.
			smsCheckBox.setEnabled(true);
			blinkSeekBar.setEnabled(true);
		}
		else if(!isOtherAlertMode){
			smsCheckBox.setEnabled(false);
			blinkSeekBar.setEnabled(false);
		}
		
		//Toggling the checkbox
		if(isAlertOn){
			smsCheckBox.setChecked(true);
			smsCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
		}
		else{
			smsCheckBox.setChecked(false);
			smsCheckBox.setTextColor(getResources().getColor(R.color.whiteTextColor));
		}
		// Both listeners are attached only after the stored state is applied, so restoring neither
		// fires onCheckedChanged (which commits and may show an ad) nor the seek bar save.
		smsCheckBox.setOnCheckedChangeListener(this);
		
		//Text view and seekbar configurations 
		blinkCount = prefs.getInt("COUNT_SMS_BLINK", 5);
		//Set seekbar progress
		blinkSeekBar.setProgress(blinkCount);
		//Set text view value
		flashSmsTextView.setText(String.valueOf(blinkCount));
		//Attach seekbar event handler to listener
		blinkSeekBar.setOnSeekBarChangeListener(new SmsSeekBarListener(this));
	}
	
	/*
	 * Loads ads for promotion
	 */
	private void loadAds(){
		// The defaults go in first, so the tiles show icons while the task runs or if it never
		// starts; any exception is printed and the defaults remain.
		try{
			//Setting the default ad values
			adOne.setImageResource(R.mipmap.ic_flashoncall);
			adTwo.setImageResource(R.mipmap.ic_gps_routefinder);
			adThree.setImageResource(R.mipmap.ic_grey_launcher);
			adPackageOne = "com.example.advanced.alerts";
			adPackageTwo = "com.example.gps.route.finder";
			adPackageThree = "com.example.grey.launcher.theme";
			
			// With no active network (info null) or a network that is not connected, no task is
			// started and the defaults stay.
			ConnectivityManager connsManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connsManager.getActiveNetworkInfo();
			// From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run
			// alongside other AsyncTasks; older versions use plain execute.
			if(info != null){
				//Check whether device is connected to some network or not
				if(info.getState() == NetworkInfo.State.CONNECTED){
					//Start the async task to find external app's
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new AppListTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{promoUrl});
					else
						new AppListTask(this, context).execute(new String[]{promoUrl});
				}
				else
				{
					//Setting default apps
					adOne.setImageResource(R.mipmap.ic_flashoncall);
					adTwo.setImageResource(R.mipmap.ic_gps_routefinder);
					adThree.setImageResource(R.mipmap.ic_grey_launcher);
					adPackageOne = "com.example.advanced.alerts";
					adPackageTwo = "com.example.gps.route.finder";
					adPackageThree = "com.example.grey.launcher.theme";
				}
			}
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Start animations for three ads
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startAnimations(){
		// Each tile grows to 120% in 750 ms, then reverses, repeating forever, so one
		// grow-and-shrink cycle takes 1.5 s.
		ObjectAnimator animOne = ObjectAnimator.ofPropertyValuesHolder(adOne, 
				PropertyValuesHolder.ofFloat("scaleX", 1.20f), 
				PropertyValuesHolder.ofFloat("scaleY", 1.20f));
		animOne.setDuration(750);
		
		ObjectAnimator animTwo = ObjectAnimator.ofPropertyValuesHolder(adTwo, 
				PropertyValuesHolder.ofFloat("scaleX", 1.20f), 
				PropertyValuesHolder.ofFloat("scaleY", 1.20f));
		animTwo.setDuration(750);
		
		ObjectAnimator animThree = ObjectAnimator.ofPropertyValuesHolder(adThree, 
				PropertyValuesHolder.ofFloat("scaleX", 1.20f), 
				PropertyValuesHolder.ofFloat("scaleY", 1.20f));
		animThree.setDuration(750);
		
		animOne.setRepeatCount(ObjectAnimator.INFINITE);
		animOne.setRepeatMode(ObjectAnimator.REVERSE);
		
		animTwo.setRepeatCount(ObjectAnimator.INFINITE);
		animTwo.setRepeatMode(ObjectAnimator.REVERSE);

		animThree.setRepeatCount(ObjectAnimator.INFINITE);
		animThree.setRepeatMode(ObjectAnimator.REVERSE);
		
		
		// Started back to back with equal settings, so the three tiles pulse in step.
		animOne.start();
		animTwo.start();
		animThree.start();
	}
	
	/**
	 * Loads full screen interstitial ad
	 */
	public void loadInterstitialAd(){
		// A new request is built each time; this runs at view creation and again when the box is
		// checked before an ad has loaded.
		adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	/*
	 * Handle checkbox select event
	 */
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// Only the SMS checkbox registers this listener here, so it is the only case.
		switch(view.getId()){
		
			case R.id.smsOnOffCheckBox:{
				if(isChecked){
					smsCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
					// commit writes synchronously, so the new SMSMode is stored before the ad step
					// runs.
					prefsEditor = prefs.edit();
					prefsEditor.putBoolean("SMSMode", true);
					prefsEditor.commit();
					
					// Checking the box shows the ad only if one is already loaded; otherwise it
					// starts a load, so a later check can show it.
					if(!(interstitialAd.isLoaded())){
						loadInterstitialAd();
					}
					else{
						if(interstitialAd != null)
							interstitialAd.show();
					}
					
					// InterstitialAdListener's onAdClosed has an empty body, so closing the ad
					// triggers nothing further.
					interstitialAd.setAdListener(new InterstitialAdListener(this));
				}
				else{
					smsCheckBox.setTextColor(getResources().getColor(R.color.whiteTextColor));
					prefsEditor = prefs.edit();
					prefsEditor.putBoolean("SMSMode", false);
					prefsEditor.commit();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		
			case R.id.ad_one:{
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse("market://details?id="+adPackageOne)));
				}catch(android.content.ActivityNotFoundException nf){
					startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse("http://play.google.com/store/apps/details?id="+adPackageOne)));
				}
				break;
			}
			
			case R.id.ad_two:{
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse("market://details?id="+adPackageTwo)));
				}catch(android.content.ActivityNotFoundException nf){
					startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse("http://play.google.com/store/apps/details?id="+adPackageTwo)));
				}
				break;
			}
			
			case R.id.ad_three:{
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse("market://details?id="+adPackageThree)));
				}catch(android.content.ActivityNotFoundException nf){
					startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse("http://play.google.com/store/apps/details?id="+adPackageThree)));
				}
				break;
			}
					
		}
	}
	
	/*
	 * 	Fragment creation starts here
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.sms_frag_layout, container, false);	
		// The application context is used for the preferences, connectivity check, ImageLoader, ad
		// and AppListTask.
		context = getActivity().getApplicationContext();
		//Initializing the image loader library
		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.NONE)
        .displayer(new FadeInBitmapDisplayer(100))
        .build();
		  // The disk cache lives in the app cache directory, limited to 100 * 1024 * 1024 =
		  // 104,857,600 bytes and 100 files; the builder keeps the last defaultDisplayImageOptions
		  // value, DisplayImageOptions.createSimple().
		  File cacheDir = StorageUtils.getCacheDirectory(context);
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	        .defaultDisplayImageOptions(options)
	        .memoryCache(new WeakMemoryCache())
	        .memoryCacheSizePercentage(13)
	        .diskCache(new UnlimitedDiscCache(cacheDir))
	        .diskCacheSize(100 * 1024 * 1024)
	        .diskCacheFileCount(100)
	        .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
	        .imageDownloader(new BaseImageDownloader(context))
	        .imageDecoder(new BaseImageDecoder(true))
	        .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs()
	        .build();
	        // ImageLoader is a process-wide singleton, and it must be initialised before
	        // AppListTask calls displayImage.
	        ImageLoader.getInstance().init(config);
	    
		// Must come before initViews and restoreSettings, which read prefs and attach listeners
		// that commit through prefsEditor.
		prefs = context.getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();	
		
		initViews(view);	
		restoreSettings();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		//Set up the G+ button
		try{
		// Uses the store page URL and request code 0; any exception is printed, so a failure
		// leaves the button uninitialised without breaking onResume.
		plusOneButton.initialize("https://play.google.com/store/apps/details?id=com.example.advanced.on.call",0);
		}catch(Exception e){e.printStackTrace();}
	}
}
