package com.melsavik.advanced.flashoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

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

    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launchShowsTabsAndAllAlertsOn() throws Exception {
        Activity activity = launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("General", pager.getAdapter().getPageTitle(0));
        assertEquals("SMS", pager.getAdapter().getPageTitle(1));
        assertEquals("Calls", pager.getAdapter().getPageTitle(2));
        assertEquals("More Apps", pager.getAdapter().getPageTitle(3));
        TextView status = activity.findViewById(R.id.flashStatus);
        assertEquals("Flash alerts: on", status.getText().toString());
    }

    @Test
    public void permissionDialogRequestsOnOkAsksAgainAndExitLeaves() throws Exception {
        MainFragmentActivity activity = (MainFragmentActivity) launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4, request.requestedPermissions.length);
        assertTrue(activity.pendingPermissionCheck);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[4]);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionsClearThePendingCheck() throws Exception {
        MainFragmentActivity activity = (MainFragmentActivity) launch();
        activity.pendingPermissionCheck = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.PROCESS_OUTGOING_CALLS,
                android.Manifest.permission.RECEIVE_SMS);
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, activity.pendingPermissionCheck);
    }
}
