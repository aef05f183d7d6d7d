/*
 * Runs the app's main screen: a ViewPager with General, SMS, Calls and More Apps tabs, a master
 * switch backed by the ALL_ALERTS preference, a banner and an interstitial ad, and two managed
 * promo dialogs. onCreate sets up the image loader, ads, preferences and tabs, and fills the nine
 * promo icon and package pairs. Then, depending on connectivity, it either shows the single promo
 * dialog or starts two background tasks, and finally checks the alert permissions. A back press
 * shows the interstitial when it is loaded, otherwise the 3x3 grid dialog, whose tiles and buttons
 * route to onClick. The showSingleAd flag, not the dialog id, decides which dialog onCreateDialog
 * returns, so it must be set before each showDialog call.
 */
package com.melsavik.advanced.flashoncall;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.melsavik.advanced.flash.on.call.sms.R;
import com.melsavik.advanced.flashoncall.fragments.CallFragment;
import com.melsavik.advanced.flashoncall.fragments.GeneralFragment;
import com.melsavik.advanced.flashoncall.fragments.MoreAppsTabFragment;
import com.melsavik.advanced.flashoncall.fragments.SmsFragment;

import java.io.File;

/**
 * Serves as the click listener for every tile and button in the grid dialog, so onClick switches
 * on view ids from that dialog's layout.
 */
public class MainFragmentActivity extends AppCompatActivity  implements View.OnClickListener
{

	/**
	 * Holds the most recently created instance; each onCreate overwrites it, and nothing shown
	 * here clears it.
	 */
	static MainFragmentActivity instance;
	/**
	 * Managed-dialog ids passed to showDialog and matched in onCreateDialog: 0 is the full-screen
	 * single promo and 1 is the grid.
	 */
	final int singleAdDialogId = 0 ;
	final int gridDialogId = 1 ;

	/**
	 * Image and store package of the single promo dialog; the image is read only when that dialog
	 * is first built.
	 */
	Drawable gpsPromoDrawable ;
	Dialog singleAdDialog ;
	private Dialog gridDialog;

	/**
	 * Endpoints handed to the two background tasks started in onCreate when the device is
	 * connected: appListUrl goes to PromoTask and exitPromoUrl to AppListTask.
	 */
	public static String appListUrl = "http://apps-promo.example/android_promo/json/getbigadv.php?takemyapp=0" ;
	public static String exitPromoUrl = "http://exit-promo.example/android_promo/json/getexitadv.php?takemyapp=2"  ;


	String gpsPromoPackage ;
	private ViewPager pager;
	private PagerTabStrip pagerTabStrip ;
	private ToggleButton toggleButton ;
	TextView flashStatusText ;
	/**
	 * Private preferences file FlashOnCall, holding ALL_ALERTS and firstTimeGrid; the editor is
	 * created once in onCreate and kept.
	 */
	SharedPreferences prefs ;
	SharedPreferences.Editor prefsEditor  ;
	/**
	 * Rebuilt by every loadAd call; the banner also uses it first in onCreate.
	 */
	private AdRequest adRequest ;
	private InterstitialAd interstitialAd ;


	AdView adView ;
	/**
	 * Chooses which dialog onCreateDialog returns: onCreate sets it true for the single promo, and
	 * onBackPressed sets it false just before asking for the grid.
	 */
	boolean showSingleAd ;

	/**
	 * Set once the permission request has started, cleared once every permission the alerts need
	 * is granted.
	 */
	boolean pendingPermissionCheck ;
	/**
	 * The four runtime permissions that are checked and requested together: camera, phone state,
	 * outgoing calls and incoming SMS.
	 */
	private static final String[] alertPermissions = { Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.RECEIVE_SMS };


	/**
	 * Nine icon and package pairs, one per grid tile in matching order, so icon i in
	 * getPromoDrawables and the package opened by tile i+1 describe the same app; onCreate sets
	 * all of them.
	 */
	Drawable bgChangerDrawable ;
	Drawable bokehDrawable ;
	Drawable collageDrawable ;
	Drawable hordingDrawable ;
	Drawable framesDrawable ;
	Drawable photoEffectsDrawable ;
	Drawable sketchDrawable ;
	Drawable textOnPhotoDrawable ;
	Drawable virtualLighterDrawable ;
	String bgChangerPackage, bokehPackage, collagePackage, hordingPackage, framesPackage, photoEffectsPackage, sketchPackage, textPackage, lighterPackage ;


	/**
	 * Fragments are added before setAdapter, so the pager sees all four pages when it first reads
	 * the adapter.
	 */
	private void setupPager(ViewPager thePager) {
		AppPagerAdapter thePagerAdapter = new AppPagerAdapter( getSupportFragmentManager());
		thePagerAdapter.addFragment(new GeneralFragment(), "General") ;
		thePagerAdapter.addFragment(new SmsFragment(), "SMS") ;
		thePagerAdapter.addFragment(new CallFragment(), "Calls") ;
		thePagerAdapter.addFragment(new MoreAppsTabFragment(), "More Apps") ;


		thePager.setAdapter(thePagerAdapter);
	}



	/**
	 * Reloads this screen by finishing it and relaunching the same intent that started it;
	 * NO_ANIMATION suppresses the close and open transitions so the swap looks like an in-place
	 * refresh.
	 */
	final void restartActivity(){
		Intent intent = getIntent();
		finish();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}



	/**
	 * Returns true at the first permission not granted, so a single missing grant is enough; when
	 * all four are granted the loop runs out and the method returns false.
	 */
	private boolean isPermissionMissing() {
		for (String permission : alertPermissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
				return true;
		}
		return false;
	}

	/**
	 * Requests all four at once with request code 0; the answer arrives in
	 * onRequestPermissionsResult, which does not inspect the code.
	 */
	final void requestAllPermissions() {
		ActivityCompat.requestPermissions(this, alertPermissions, 0);
	}

	/**
	 * Asks again while a permission is missing; OK requests them, Exit leaves.
	 */
	final void retryPendingPermissions() {
		// The dialog cannot be cancelled, so the user must pick one of its two buttons;
		// pendingPermissionCheck is cleared only on a call that finds every permission granted.
		if (isPermissionMissing()) {
			new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
					.setMessage(R.string.permission_msg)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogOkListener(this))
					.setNegativeButton(R.string.exit, new ExitDialogListener(this))
					.show();
		} else {
			pendingPermissionCheck = false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Posts through a Handler on the current thread's looper, so RefreshRunnable runs after
		// this callback has returned rather than inside it.
		new Handler().post(new RefreshRunnable(this));
	}

	/**
	 * The nine promoted apps' icons, in the order of the tiles adView_g1 to adView_g9.
	 */
	public Drawable[] getPromoDrawables() {
		// Builds a new array on each call from the current field values; a field that onCreate
		// never reached, for example after an exception in its promo block, appears as null.
		return new Drawable[]{ bgChangerDrawable, bokehDrawable, collageDrawable, hordingDrawable, framesDrawable,
				photoEffectsDrawable, sketchDrawable, textOnPhotoDrawable, virtualLighterDrawable };
	}

	/**
	 * Uses a fresh request each time; it is called from onCreate and from each back press that
	 * finds the interstitial not yet loaded, so a later back press can find it ready.
	 */
	public void loadAd() {
		adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public void onBackPressed() {
		// When the interstitial is ready it takes the back press; otherwise a new load starts and
		// the grid dialog appears instead.
		if(interstitialAd.isLoaded() && interstitialAd != null){
			interstitialAd.show();
		}else{
			loadAd();
			try{
				// Must be cleared before showDialog so onCreateDialog returns the grid and not the
				// single promo; if showing throws, the default back behavior runs instead.
				showSingleAd = false ;
				showDialog(gridDialogId);
			}
			catch (Exception e){
				super.onBackPressed();
			}
		}
		// Runs on every back press and replaces any earlier listener, so AdClosedListener is
		// attached before a shown interstitial can be closed.
		interstitialAd.setAdListener(new AdClosedListener(this));
	}




	@Override
	public void onClick(View v) {
		// Example: tapping adView_g3 opens the store listing for collagePackage. Each tile first
		// tries the market: scheme; if no app handles it, startActivity throws, and the catch
		// opens the same listing over https with any app that handles it, such as a browser.
		switch (v.getId()){


			case R.id.adView_g1:
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + bgChangerPackage)));
				}
				catch (Exception e){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + bgChangerPackage)));
				}
				break;
			case R.id.adView_g2:
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + bokehPackage)));
				}
				catch (Exception e){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + bokehPackage)));
				}
				break;
			case R.id.adView_g3:
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + collagePackage)));
				}
				catch (Exception e){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + collagePackage)));
				}
				break;
			case R.id.adView_g4:
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + hordingPackage)));
				}
				catch (Exception e){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + hordingPackage)));
				}
				break;
			case R.id.adView_g5:
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + framesPackage)));
				}
				catch (Exception e){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + framesPackage)));
				}
				break;

			case R.id.adView_g6:
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + photoEffectsPackage)));
				}
				catch (Exception e){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + photoEffectsPackage)));
				}
				break;

			case R.id.adView_g7:
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + sketchPackage)));
				}
				catch (Exception e){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + sketchPackage)));
				}
				break;

			case R.id.adView_g8:
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + textPackage)));
				}
				catch (Exception e){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + textPackage)));
				}
				break;

			case R.id.adView_g9:
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + lighterPackage)));
				}
				catch (Exception e){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + lighterPackage)));
				}
				break;

			// Exit finishes the activity. Cancel only dismisses the grid, and because managed
			// dialogs are cached per id, the next back press shows that same dialog again.
			case R.id.exit_app:
				finish();
				break;
			case R.id.cancel_dialog:
				gridDialog.dismiss();
				break;
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frag_layout);

		// Makes any dialog shown during onCreate the single promo; onBackPressed turns it off
		// later.
		showSingleAd = true ;

		instance  =this;

		// Create global configuration and initialize ImageLoader with this configuration
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(500))
				.build();

		// The disk cache lives in the app cache directory that StorageUtils picks.
		File cacheDir = StorageUtils.getCacheDirectory(this);
		// Loader threads run at NORM_PRIORITY-2, that is 5-2=3, with at most three at a time; the
		// disk size limit works out to 100*1024*1024 = 104,857,600 bytes. ImageLoader is a
		// process-wide singleton, so the init call below configures it for every user, and an init
		// on an already configured loader keeps the first configuration.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.threadPriority(Thread.NORM_PRIORITY-2)
				.threadPoolSize(3)
				.diskCacheSize(100 * 1024 * 1024) // 100 MB
				.diskCacheExtraOptions(480, 800, null)
				.diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(this))
				.imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs()
				.build();

		// Initialize ImageLoader with configuration
		ImageLoader.getInstance().init(config);


		// The banner starts loading first, and then AdVisibilityListener is attached to receive
		// its later ad events.
		adView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build() ;

		adView.loadAd(adRequest);

		adView.setAdListener(new AdVisibilityListener(this));
		//===========/******** Interstitial AD ****************/
		interstitialAd = new InterstitialAd(this) ;
		// The unit id comes from string resources and must be set before the first loadAd call
		// just below.
		String interId = getResources().getString(R.string.interstitial_ad_unit_id);
		interstitialAd.setAdUnitId(interId);
		loadAd();
		prefs = getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		pagerTabStrip = (PagerTabStrip) findViewById(R.id.pagerTabStrip) ;
		pager = (ViewPager) findViewById(R.id.view_pager);
		toggleButton = (ToggleButton) findViewById(R.id.toggleOnOff) ;
		flashStatusText = (TextView) findViewById(R.id.flashStatus) ;

		// The indicator and the tab text share one color; the text size of 18 is in dp, so it
		// scales with screen density.
		pagerTabStrip.setTabIndicatorColor(Color.parseColor("#e8b400"));
		pagerTabStrip.setTextColor(Color.parseColor("#e8b400"));
		pagerTabStrip.setPadding(10, 10, 10, 10);
		pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		setupPager(pager);


		// ALL_ALERTS defaults to true, so on a first run with nothing stored the switch starts on
		// and the status reads on; the off state adds a second line with the all-alerts-disabled
		// message.
		if (prefs.getBoolean("ALL_ALERTS", true)){
			toggleButton.setChecked(true);
			flashStatusText.setTextColor(getResources().getColor(R.color.colorAccent));
			flashStatusText.setText(getResources().getString(R.string.flash_status) + ": " + getResources().getString(R.string.flash_on ));
		}else{
			toggleButton.setChecked(false);
			flashStatusText.setTextColor(getResources().getColor(R.color.status_red));
			flashStatusText.setText(getResources().getString(R.string.flash_status) + ": " + getResources().getString(R.string.flash_off) + " \n " + getResources().getString(R.string.all_alerts_disable));
		}

		// Attached after setChecked so that restoring the saved state does not fire
		// AllAlertsSwitchListener.
		toggleButton.setOnCheckedChangeListener(new AllAlertsSwitchListener(this));



		// Defaults for the single promo and all nine grid pairs are set before the network check,
		// so every branch starts from them. An exception anywhere in this block is only printed,
		// which leaves later fields unset, and the permission check after the block still runs.
		try{
			gpsPromoDrawable = getResources().getDrawable(R.mipmap.gps_promo);
			gpsPromoPackage = "com.melsavik.gps.route.finder" ;

			bgChangerDrawable = getResources().getDrawable(R.mipmap.ic_bg_changer) ;
			bokehDrawable = getResources().getDrawable(R.mipmap.ic_bokeheffects) ;
			collageDrawable = getResources().getDrawable(R.mipmap.ic_collage);
			hordingDrawable = getResources().getDrawable(R.mipmap.ic_photo_hording) ;
			framesDrawable = getResources().getDrawable(R.mipmap.ic_photoframes) ;
			photoEffectsDrawable = getResources().getDrawable(R.mipmap.ic_photoeffects) ;
			sketchDrawable = getResources().getDrawable(R.mipmap.ic_sketch) ;
			textOnPhotoDrawable = getResources().getDrawable(R.mipmap.ic_txtonphoto) ;
			virtualLighterDrawable = getResources().getDrawable(R.mipmap.ic_virtual_lighter) ;

			bgChangerPackage = "com.melsavik.photo.background.changer" ;
			bokehPackage = "com.melsavik.bokeheffects" ;
			collagePackage = "com.melsavik.photocollage" ;
			hordingPackage = "com.melsavik.photohoarding" ;
			framesPackage = "com.melsavik.photo.frames.editor" ;
			photoEffectsPackage = "com.melsavik.photoeffects" ;
			sketchPackage = "com.melsavik.sketch.my.photo.free" ;
			textPackage = "com.melsavik.textonphotos" ;
			lighterPackage = "com.melsavik.virtual.lighter" ;

			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// With no active network the single promo shows the bundled image; since showSingleAd
			// is true here, onCreateDialog returns singleAdDialog.
			if(activeNetInfo == null){
				gpsPromoDrawable = getResources().getDrawable(R.mipmap.gps_promo) ;
				gpsPromoPackage = "com.melsavik.gps.route.finder" ;
				showDialog(singleAdDialogId);
			}else if(activeNetInfo.getState() == NetworkInfo.State.CONNECTED){
				// Both tasks run on the thread pool executor, so they proceed in parallel instead
				// of one after the other; this call and the animators explain the HONEYCOMB
				// target. runOnUiThread called from onCreate, which is already on the UI thread,
				// runs DelayedPromoRunnable immediately.
				new PromoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appListUrl);
				new AppListTask(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, exitPromoUrl);
				runOnUiThread(new DelayedPromoRunnable(this)) ;
			}else{

				// Any other state, such as connecting, falls back to the single promo like the
				// no-network case and assigns the same default values again.
				gpsPromoDrawable = getResources().getDrawable(R.mipmap.gps_promo) ;
				gpsPromoPackage = "com.melsavik.gps.route.finder" ;
				showDialog(singleAdDialogId);

				bgChangerDrawable = getResources().getDrawable(R.mipmap.ic_bg_changer) ;
				bokehDrawable = getResources().getDrawable(R.mipmap.ic_bokeheffects) ;
				collageDrawable = getResources().getDrawable(R.mipmap.ic_collage);
				hordingDrawable = getResources().getDrawable(R.mipmap.ic_photo_hording) ;
				framesDrawable = getResources().getDrawable(R.mipmap.ic_photoframes) ;
				photoEffectsDrawable = getResources().getDrawable(R.mipmap.ic_photoeffects) ;
				sketchDrawable = getResources().getDrawable(R.mipmap.ic_sketch) ;
				textOnPhotoDrawable = getResources().getDrawable(R.mipmap.ic_txtonphoto) ;
				virtualLighterDrawable = getResources().getDrawable(R.mipmap.ic_virtual_lighter) ;

				bgChangerPackage = "com.melsavik.photo.background.changer" ;
				bokehPackage = "com.melsavik.bokeheffects" ;
				collagePackage = "com.melsavik.photocollage" ;
				hordingPackage = "com.melsavik.photohoarding" ;
				framesPackage = "com.melsavik.photo.frames.editor" ;
				photoEffectsPackage = "com.melsavik.photoeffects" ;
				sketchPackage = "com.melsavik.sketch.my.photo.free" ;
				textPackage = "com.melsavik.textonphotos" ;
				lighterPackage = "com.melsavik.virtual.lighter" ;


			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// Runs whether or not the promo block above succeeded.
		retryPendingPermissions();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected Dialog onCreateDialog(int id ) {
		// The framework calls this only the first time an id is shown and then caches the result,
		// so each dialog's views, images and animations are built once per activity instance.
		switch (id){
			case singleAdDialogId :
				View promoView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adview_layout,
						(ViewGroup) findViewById(R.id.layout_root));
				ImageView close = (ImageView) promoView.findViewById(R.id.close);
				close.setOnClickListener(new DismissClickListener(this));

				ImageView singleImgView = (ImageView) promoView.findViewById(R.id.singleImgAd);
				// gpsPromoDrawable is read here once; later assignments to that field do not reach
				// this already built view.
				singleImgView.setImageDrawable(gpsPromoDrawable);
				singleImgView.setOnClickListener(new SingleAdClickListener(this));
				AlertDialog.Builder singleAdDialogBuilder ;
				// A full-screen light theme without a title bar, so the promo covers the whole
				// screen.
				singleAdDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
				singleAdDialogBuilder.setView(promoView);
				singleAdDialog = singleAdDialogBuilder.create();

				break;
			case gridDialogId :
				View promoViews = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grid_dialog_view,
						(ViewGroup) findViewById(R.id.layout_grid));

				ImageView adv_g1 = (ImageView) promoViews.findViewById(R.id.adView_g1);
				ImageView adv_g2 = (ImageView) promoViews.findViewById(R.id.adView_g2);
				ImageView adv_g3 = (ImageView) promoViews.findViewById(R.id.adView_g3);
				ImageView adv_g4 = (ImageView) promoViews.findViewById(R.id.adView_g4);
				ImageView adv_g5 = (ImageView) promoViews.findViewById(R.id.adView_g5);
				ImageView adv_g6 = (ImageView) promoViews.findViewById(R.id.adView_g6);
				ImageView adv_g7 = (ImageView) promoViews.findViewById(R.id.adView_g7);
				ImageView adv_g8 = (ImageView) promoViews.findViewById(R.id.adView_g8);
				ImageView adv_g9 = (ImageView) promoViews.findViewById(R.id.adView_g9);

				Button exitButton =( Button) promoViews.findViewById(R.id.exit_app);
				Button cancelDialog =( Button) promoViews.findViewById(R.id.cancel_dialog);

				// Tile images depend on connectivity. Without a connected network the tiles keep
				// whatever the layout gives them. When connected and firstTimeGrid is still true
				// (its default), the flag is committed as false and the fields are reset without
				// touching the tiles; on later builds, with the flag false, each tile shows its
				// field.
				try{
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
					if(activeNetInfo == null){

					}else if(activeNetInfo.getState() == NetworkInfo.State.CONNECTED){
						if(prefs.getBoolean("firstTimeGrid", true)){
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("firstTimeGrid", false);
							// commit writes synchronously, so the flag is stored before the dialog
							// build continues.
							editor.commit();
							bgChangerDrawable = getResources().getDrawable(R.mipmap.ic_bg_changer) ;
							bokehDrawable = getResources().getDrawable(R.mipmap.ic_bokeheffects) ;
							collageDrawable = getResources().getDrawable(R.mipmap.ic_collage);
							hordingDrawable = getResources().getDrawable(R.mipmap.ic_photo_hording) ;
							framesDrawable = getResources().getDrawable(R.mipmap.ic_photoframes) ;
							photoEffectsDrawable = getResources().getDrawable(R.mipmap.ic_photoeffects) ;
							sketchDrawable = getResources().getDrawable(R.mipmap.ic_sketch) ;
							textOnPhotoDrawable = getResources().getDrawable(R.mipmap.ic_txtonphoto) ;
							virtualLighterDrawable = getResources().getDrawable(R.mipmap.ic_virtual_lighter) ;

							bgChangerPackage = "com.melsavik.photo.background.changer" ;
							bokehPackage = "com.melsavik.bokeheffects" ;
							collagePackage = "com.melsavik.photocollage" ;
							hordingPackage = "com.melsavik.photohoarding" ;
							framesPackage = "com.melsavik.photo.frames.editor" ;
							photoEffectsPackage = "com.melsavik.photoeffects" ;
							sketchPackage = "com.melsavik.sketch.my.photo.free" ;
							textPackage = "com.melsavik.textonphotos" ;
							lighterPackage = "com.melsavik.virtual.lighter" ;

						}else{
							adv_g1.setImageDrawable(bgChangerDrawable);
							adv_g2.setImageDrawable(bokehDrawable);
							adv_g3.setImageDrawable(collageDrawable);
							adv_g4.setImageDrawable(hordingDrawable);
							adv_g5.setImageDrawable(framesDrawable);
							adv_g6.setImageDrawable(photoEffectsDrawable);
							adv_g7.setImageDrawable(sketchDrawable);
							adv_g8.setImageDrawable(textOnPhotoDrawable);
							adv_g9.setImageDrawable(virtualLighterDrawable);
						}


					}else{
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				/*Create  Objects for animation*/
				ObjectAnimator objectAnimator_1 = ObjectAnimator.ofPropertyValuesHolder(adv_g1, PropertyValuesHolder.ofFloat("scaleX", 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1.1f));
				// Each tile scales on both axes from its current size, normally 1.0, up to 1.1.
				ObjectAnimator objectAnimator_2 = ObjectAnimator.ofPropertyValuesHolder(adv_g2, PropertyValuesHolder.ofFloat("scaleX", 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1.1f));
				ObjectAnimator objectAnimator_3 = ObjectAnimator.ofPropertyValuesHolder(adv_g3, PropertyValuesHolder.ofFloat("scaleX", 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1.1f));
				ObjectAnimator objectAnimator_4 = ObjectAnimator.ofPropertyValuesHolder(adv_g4, PropertyValuesHolder.ofFloat("scaleX", 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1.1f));
				ObjectAnimator objectAnimator_5 = ObjectAnimator.ofPropertyValuesHolder(adv_g5, PropertyValuesHolder.ofFloat("scaleX", 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1.1f));
				ObjectAnimator objectAnimator_6 = ObjectAnimator.ofPropertyValuesHolder(adv_g6, PropertyValuesHolder.ofFloat("scaleX", 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1.1f));
				ObjectAnimator objectAnimator_7 = ObjectAnimator.ofPropertyValuesHolder(adv_g7, PropertyValuesHolder.ofFloat("scaleX", 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1.1f));
				ObjectAnimator objectAnimator_8 = ObjectAnimator.ofPropertyValuesHolder(adv_g8, PropertyValuesHolder.ofFloat("scaleX", 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1.1f));
				ObjectAnimator objectAnimator_9 = ObjectAnimator.ofPropertyValuesHolder(adv_g9, PropertyValuesHolder.ofFloat("scaleX", 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1.1f));

			   /*Set Duration For All Objects*/
				objectAnimator_1.setDuration(750);
				// Each leg lasts 750 ms; with the REVERSE mode and INFINITE count below, a tile
				// grows for 750 ms and shrinks for the next 750, a 1500 ms pulse that never stops.
				objectAnimator_2.setDuration(750);
				objectAnimator_3.setDuration(750);
				objectAnimator_4.setDuration(750);
				objectAnimator_5.setDuration(750);
				objectAnimator_6.setDuration(750);
				objectAnimator_7.setDuration(750);
				objectAnimator_8.setDuration(750);
				objectAnimator_9.setDuration(750);
				/*repeat forever*/
				int times = ObjectAnimator.INFINITE;
				objectAnimator_1.setRepeatCount(times);
				objectAnimator_2.setRepeatCount(times);
				objectAnimator_3.setRepeatCount(times);
				objectAnimator_4.setRepeatCount(times);
				objectAnimator_5.setRepeatCount(times);
				objectAnimator_6.setRepeatCount(times);
				objectAnimator_7.setRepeatCount(times);
				objectAnimator_8.setRepeatCount(times);
				objectAnimator_9.setRepeatCount(times);
				objectAnimator_1.setRepeatMode(ObjectAnimator.REVERSE);
				objectAnimator_2.setRepeatMode(ObjectAnimator.REVERSE);
				objectAnimator_3.setRepeatMode(ObjectAnimator.REVERSE);
				objectAnimator_4.setRepeatMode(ObjectAnimator.REVERSE);
				objectAnimator_5.setRepeatMode(ObjectAnimator.REVERSE);
				objectAnimator_6.setRepeatMode(ObjectAnimator.REVERSE);
				objectAnimator_7.setRepeatMode(ObjectAnimator.REVERSE);
				objectAnimator_8.setRepeatMode(ObjectAnimator.REVERSE);
				objectAnimator_9.setRepeatMode(ObjectAnimator.REVERSE);


/*Start animation as soon as dialog created*/

				objectAnimator_1.start();
				// All nine start together when the dialog is built, not when it is shown, so they
				// pulse in step.
				objectAnimator_2.start();
				objectAnimator_3.start();
				objectAnimator_4.start();
				objectAnimator_5.start();
				objectAnimator_6.start();
				objectAnimator_7.start();
				objectAnimator_8.start();
				objectAnimator_9.start();


				// The tiles and both buttons report to this activity's onClick, which tells them
				// apart by view id.
				adv_g1.setOnClickListener(this);
				adv_g2.setOnClickListener(this);
				adv_g3.setOnClickListener(this);
				adv_g4.setOnClickListener(this);
				adv_g5.setOnClickListener(this);
				adv_g6.setOnClickListener(this);
				adv_g7.setOnClickListener(this);
				adv_g8.setOnClickListener(this);
				adv_g9.setOnClickListener(this);
				exitButton.setOnClickListener(this);
				cancelDialog.setOnClickListener(this);
				AlertDialog.Builder promoDialogBuilder;

				promoDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
				promoDialogBuilder.setView(promoViews);
				// Not cancelable, so back presses and outside taps do not close the grid; the exit
				// and cancel buttons are the ways out.
				promoDialogBuilder.setCancelable(false);
				gridDialog= promoDialogBuilder.create();
				break;
			default:
				// An unknown id clears both fields, so the return below yields null.
				singleAdDialog = null ;
				gridDialog = null ;
				break;
		}
		// The result follows showSingleAd, not the id: onCreate calls showDialog(0) with the flag
		// true and gets singleAdDialog, and onBackPressed calls showDialog(1) with the flag false
		// and gets gridDialog.
		return showSingleAd ? singleAdDialog : gridDialog  ;
	}
}
