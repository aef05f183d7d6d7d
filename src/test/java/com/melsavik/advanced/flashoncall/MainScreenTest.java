/*
 * Robolectric tests of the main screen, each starting the app through AppHarness.launch. They
 * check the tab titles and status line, the permission dialog with both of its answers, the
 * all-alerts switch, and the banner's visibility. The all-alerts switch saves its value and then
 * restarts the activity, so the switchAllAlerts helper builds the started intent into a new
 * activity and returns it. The tests then look up controls on that new activity, not the old one.
 */
package com.melsavik.advanced.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melsavik.advanced.flash.on.call.sms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launchShowsTabsAndAllAlertsOn() throws Exception {
        Activity activity = AppHarness.launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager holds four pages whose titles come back in this order.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("General", pager.getAdapter().getPageTitle(0));
        assertEquals("SMS", pager.getAdapter().getPageTitle(1));
        assertEquals("Calls", pager.getAdapter().getPageTitle(2));
        assertEquals("More Apps", pager.getAdapter().getPageTitle(3));
        TextView status = activity.findViewById(R.id.flashStatus);
        // Robolectric starts each test with empty preferences, so this is the status with nothing
        // saved.
        assertEquals("Flash alerts: on", status.getText().toString());
    }

    @Test
    public void permissionDialogRequestsOnOkAsksAgainAndExitLeaves() throws Exception {
        MainFragmentActivity activity = AppHarness.launch();
        // The permission dialog opens during launch, so it is the latest dialog without any
        // further step.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4, request.requestedPermissions.length);
        assertTrue(activity.pendingPermissionCheck);

        // The results array holds four zeros, yet a second dialog still appears. Read with the
        // next test, whether to ask again follows what the application has been granted, not the
        // arrays passed in.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[4]);
        AppHarness.idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        // The negative button leaves the app rather than asking a third time.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionsClearThePendingCheck() throws Exception {
        MainFragmentActivity activity = AppHarness.launch();
        // Set by hand to act as a request in flight, so the test can see it cleared.
        activity.pendingPermissionCheck = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.PROCESS_OUTGOING_CALLS,
                android.Manifest.permission.RECEIVE_SMS);
        // Empty arrays with code 0 are enough here, since all four permissions are already granted
        // on the shadow application.
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        AppHarness.idle();
        assertEquals(false, activity.pendingPermissionCheck);
    }

    private static MainFragmentActivity switchAllAlerts(MainFragmentActivity activity, boolean on) {
        ((ToggleButton) activity.findViewById(R.id.toggleOnOff)).setChecked(on);
        // The default is the opposite of the expected value, so this fails if the switch never
        // wrote the key.
        assertEquals(on, activity.prefs.getBoolean("ALL_ALERTS", !on));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The restart intent is taken from the shadow and built through onResume, as Android would
        // start it.
        MainFragmentActivity restarted = Robolectric.buildActivity(MainFragmentActivity.class, restart).setup().get();
        ((ViewPager) restarted.findViewById(R.id.view_pager)).setCurrentItem(2);
        AppHarness.idle();
        return restarted;
    }

    @Test
    public void allAlertsSwitchSavesRewritesTheStatusAndRestartsWithControlsToMatch() throws Exception {
        MainFragmentActivity activity = AppHarness.launch();
        TextView status = activity.findViewById(R.id.flashStatus);
        MainFragmentActivity off = switchAllAlerts(activity, false);
        // The old activity's status view is checked: it is rewritten before the restart, not only
        // in the new activity.
        assertEquals("Flash alerts: off \n All alerts disabled", status.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.status_red), status.getCurrentTextColor());
        // With all alerts off, all three checkboxes on the restarted screen are disabled.
        for (int id : new int[]{ R.id.checkBoxNormal, R.id.smsOnOffCheckBox, R.id.callOnOffCheckBox }) {
            assertFalse(off.findViewById(id).isEnabled());
        }

        MainFragmentActivity on = switchAllAlerts(off, true);
        TextView onStatus = on.findViewById(R.id.flashStatus);
        assertEquals("Flash alerts: on", onStatus.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colorAccent), onStatus.getCurrentTextColor());
        for (int id : new int[]{ R.id.checkBoxNormal, R.id.smsOnOffCheckBox, R.id.callOnOffCheckBox }) {
            assertTrue(on.findViewById(id).isEnabled());
        }
    }

    @Test
    public void bannerHidesWhenItsRequestFailsAndShowsOnceLoaded() throws Exception {
        MainFragmentActivity activity = AppHarness.launch();
        AppHarness.idle();
        // Under Robolectric the banner's ad load does not succeed, so once queued work runs the
        // view is GONE.
        assertEquals(View.GONE, activity.adView.getVisibility());
        // Calling onAdLoaded directly acts as a successful load.
        new AdVisibilityListener(activity).onAdLoaded();
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
    }
}
