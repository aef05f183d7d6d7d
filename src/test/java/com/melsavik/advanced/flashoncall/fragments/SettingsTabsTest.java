/*
 * Robolectric tests for the settings tabs of MainFragmentActivity. Each test seeds the shared
 * "FlashOnCall" preferences, launches the activity through AppHarness and moves the view pager to
 * a tab. It then drives that tab's views and checks what was stored, what is displayed, and which
 * activity or service was started or stopped. The promo test also starts a local promo server,
 * which the @After hook stops.
 */
package com.melsavik.advanced.flashoncall.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;
import com.melsavik.advanced.flash.on.call.sms.R;
import com.melsavik.advanced.flashoncall.AppHarness;
import com.melsavik.advanced.flashoncall.MainFragmentActivity;
import com.melsavik.advanced.flashoncall.TimeActivity;
import com.melsavik.advanced.flashoncall.services.FlashServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabsTest {

    /**
     * Same preferences file and mode the app reads, so values committed here before launch are
     * what the screens load. Anything the app saves can be checked here too.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);
    private PromoServer server;

    @After
    public void stopServer() {
        AppHarness.stopPromoServer(server);
    }

    /**
     * Selecting the page alone is not enough: idling runs the queued main-thread work so the tab's
     * fragment has inflated and bound its views before the caller looks them up.
     */
    private static MainFragmentActivity launchOnTab(int tab) throws Exception {
        MainFragmentActivity activity = AppHarness.launch();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(tab);
        AppHarness.idle();
        return activity;
    }

    /**
     * Acts on whichever dialog was shown most recently, so call it right after the click that
     * opens the dialog. Idling lets work posted by the button handler finish before assertions.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppHarness.idle();
    }

    @Test
    public void generalBoxesAndToggleSaveAndRecolourFromStoredValues() throws Exception {
        // Only SilentMode is seeded; NormalMode is never written, so the checked Normal box at
        // launch comes from the app's own default.
        prefs.edit().putBoolean("SilentMode", true).commit();
        MainFragmentActivity activity = launchOnTab(0);
        CheckBox silent = activity.findViewById(R.id.checkBoxSilent);
        CheckBox normal = activity.findViewById(R.id.checkBoxNormal);
        assertTrue(silent.isChecked());
        assertTrue(normal.isChecked());
        assertEquals(activity.getResources().getColor(R.color.colorAccent), silent.getCurrentTextColor());

        // Both clicks switch a setting off. The reads below use true as their default, so a false
        // result proves the app actually wrote the value.
        normal.performClick();
        ((CompoundButton) activity.findViewById(R.id.flashTimeToggleButton)).performClick();
        assertFalse(prefs.getBoolean("NormalMode", true));
        assertFalse(prefs.getBoolean("TIME_TOGGLE", true));
        assertEquals(activity.getResources().getColor(R.color.whiteTextColor), normal.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.whiteTextColor),
                ((TextView) activity.findViewById(R.id.flashTimeTextView)).getCurrentTextColor());
    }

    @Test
    public void timingRowOpensTheScheduleScreen() throws Exception {
        MainFragmentActivity activity = launchOnTab(0);
        activity.findViewById(R.id.flashTimingSetting).performClick();
        assertEquals(TimeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetYesClearsAndReopensWithDefaultsNoKeeps() throws Exception {
        prefs.edit().putBoolean("VibrateMode", false).commit();
        MainFragmentActivity activity = launchOnTab(0);
        activity.findViewById(R.id.reset_all_settings).performClick();
        // Negative answer: the stored VibrateMode=false survives and the activity stays open.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("VibrateMode", true));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.reset_all_settings).performClick();
        // Positive answer: the activity finishes and starts a fresh copy of itself. Building that
        // copy from the captured intent shows whether the defaults were restored.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        MainFragmentActivity reopened = Robolectric.buildActivity(MainFragmentActivity.class, reopen).setup().get();
        assertTrue(((CheckBox) reopened.findViewById(R.id.checkBoxVibrate)).isChecked());
        assertTrue(prefs.getBoolean("VibrateMode", false));
    }

    @Test
    public void callBoxesAndSeekBarsSaveAndShowTheirValues() throws Exception {
        // Seeded progress 8 must appear as "200", which is 8 × 25.
        prefs.edit().putInt("DELAY_BETWEEN_FLASHES", 8).commit();
        MainFragmentActivity activity = launchOnTab(2);
        SeekBar delay = activity.findViewById(R.id.timeBetweenFlickerSB);
        TextView delayText = activity.findViewById(R.id.timeBetweenFlashTV);
        assertEquals(8, delay.getProgress());
        assertEquals("200", delayText.getText().toString());

        activity.findViewById(R.id.callOnOffCheckBox).performClick();
        activity.findViewById(R.id.out_going_call_checkbox).performClick();
        // INCOMING_CALL starts from a true default, so one click stores false; OUT_GOING_CALL
        // starts false, so one click stores true.
        assertFalse(prefs.getBoolean("INCOMING_CALL", true));
        assertTrue(prefs.getBoolean("OUT_GOING_CALL", false));

        // Progress 0 is stored as 1 and shown as "25", while 4 shows as "100" (4 × 25). The delay
        // and flicker values seem floored at 1 and displayed as value × 25. The seconds bar shows
        // its raw value, 7.
        delay.setProgress(0);
        ((SeekBar) activity.findViewById(R.id.timeFlickerSB)).setProgress(4);
        ((SeekBar) activity.findViewById(R.id.timeFlashSecondsSB)).setProgress(7);
        assertEquals(1, prefs.getInt("DELAY_BETWEEN_FLASHES", 0));
        assertEquals("25", delayText.getText().toString());
        assertEquals(4, prefs.getInt("INTERVAL_INCLUDED_FLASHES", 0));
        assertEquals("100", ((TextView) activity.findViewById(R.id.countFlashesIncludedTV)).getText().toString());
        assertEquals(7, prefs.getInt("SECOND_FLASHES", 0));
        assertEquals("7", ((TextView) activity.findViewById(R.id.timeCallSecondsTV)).getText().toString());
    }

    @Test
    public void testButtonStartsTheFlashAndItsDialogStopsIt() throws Exception {
        MainFragmentActivity activity = launchOnTab(2);
        activity.findViewById(R.id.testFlashOnCall).performClick();
        // The test button starts FlashServices and opens a dialog; that dialog's positive button
        // must stop the same service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FlashServices.class.getName(), started.getComponent().getClassName());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(FlashServices.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void smsBoxAndBlinkBarSave() throws Exception {
        MainFragmentActivity activity = launchOnTab(1);
        activity.findViewById(R.id.smsOnOffCheckBox).performClick();
        assertFalse(prefs.getBoolean("SMSMode", true));
        ((SeekBar) activity.findViewById(R.id.seekBarFlashSms)).setProgress(0);
        // Like the delay bar, an SMS blink progress of 0 is stored and shown as 1.
        assertEquals(1, prefs.getInt("COUNT_SMS_BLINK", 0));
        assertEquals("1", ((TextView) activity.findViewById(R.id.flashSmsTV)).getText().toString());
    }

    @Test
    public void allAlertsOffDisablesEveryCallAndSmsControl() throws Exception {
        // With ALL_ALERTS off, controls from the general, SMS and call tabs must all be disabled,
        // checked here after landing on the call tab.
        prefs.edit().putBoolean("ALL_ALERTS", false).commit();
        MainFragmentActivity activity = launchOnTab(2);
        for (int id : new int[]{ R.id.checkBoxNormal, R.id.checkBoxVibrate, R.id.checkBoxSilent, R.id.flashTimeToggleButton,
                R.id.smsOnOffCheckBox, R.id.seekBarFlashSms, R.id.callOnOffCheckBox, R.id.out_going_call_checkbox,
                R.id.testFlashOnCall, R.id.timeBetweenFlickerSB, R.id.timeFlickerSB, R.id.timeFlashSecondsSB }) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
    }

    @Test
    public void smsPromoTilesShowTheListedAppsAndOpenTheirStorePages() throws Exception {
        // Kept in the field so stopServer shuts it down even if an assertion fails.
        server = AppHarness.startPromoServer();
        MainFragmentActivity activity = launchOnTab(1);
        ImageView first = activity.findViewById(R.id.ad_one);
        // Tile images load asynchronously from the promo server. The test polls until the first
        // tile holds a decoded 64-pixel-wide bitmap, which rules out a placeholder drawable.
        AppHarness.waitFor(() -> first.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 64);
        // The +1 button must be initialised with the app's own store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.advanced.on.call",
                ((PlusOneButton) activity.findViewById(R.id.plus_one_button)).getUrl());

        first.performClick();
        assertEquals("market://details?id=com.example.call.blocker",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Without a store app, the web page opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.qr.scanner"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
        activity.findViewById(R.id.ad_three).performClick();
        assertEquals(page.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
