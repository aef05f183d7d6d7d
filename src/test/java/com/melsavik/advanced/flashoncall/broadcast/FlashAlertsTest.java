/*
 * Robolectric tests of the call and SMS broadcasts and of FlashServices. The camera shadow records
 * every flash mode set and every release, with looper time, so tests can count torch turns and
 * measure gaps. The broadcast helper sends an intent, runs the main looper and returns the next
 * started service, where null means no flash service was started. The preferences in FlashOnCall
 * and quiet windows saved through DatabaseHelper decide whether a ring starts the service.
 */
package com.melsavik.advanced.flashoncall.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.melsavik.advanced.flashoncall.database.DatabaseHelper;
import com.melsavik.advanced.flashoncall.model.FlashProfile;
import com.melsavik.advanced.flashoncall.services.FlashServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashAlertsTest.RecordingCamera.class)
public class FlashAlertsTest {

    /** Robolectric's camera, noting each flash mode set and each release, with the time. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        static final List<String> events = new ArrayList<>();
        static final List<Long> times = new ArrayList<>();
        /** Held by another user, so that open() fails. */
        static boolean busy;

        @Implementation
        protected static Camera open() {
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // When not busy, the normal shadow camera is returned.
            return ShadowCamera.open();
        }

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            super.setParameters(parameters);
            events.add(parameters.getFlashMode());
            // uptimeMillis moves only as the paused looper is idled, so the gaps between entries
            // are exact.
            times.add(SystemClock.uptimeMillis());
        }

        @Implementation
        protected void release() {
            super.release();
            events.add("released");
            times.add(SystemClock.uptimeMillis());
        }
    }

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);

    @Before
    public void backCamera() {
        RecordingCamera.events.clear();
        RecordingCamera.times.clear();
        RecordingCamera.busy = false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera at id 0 in the shadow's camera list.
        ShadowCamera.addCameraInfo(0, info);
    }

    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling runs the receivers before the started service
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private Intent call(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // A null state sends the intent with no EXTRA_STATE at all.
        return broadcast(state == null ? intent : intent.putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    private void setRingerMode(int mode) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
    }

    private void flashServiceRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, FlashServices.class);
        // Lists FlashServices as running, so the paths that stop it can be checked.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /** Saves a quiet window as the schedule screen writes it. */
    private void quietWindow(long from, long to) {
        // Same patterns as the schedule screen writes, for example "9:30 AM" and "2026-3-5".
        SimpleDateFormat time = new SimpleDateFormat("h:mm a");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-M-d");
        new DatabaseHelper(app).insertEntry(new FlashProfile(time.format(new Date(from)), time.format(new Date(to)),
                date.format(new Date(from)), date.format(new Date(to))));
    }

    private int torchCount() {
        return Collections.frequency(RecordingCamera.events, Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Test
    public void ringingStartsTheFlashAsTheSettingsAllow() {
        // With no preferences saved, a ring starts FlashServices.
        assertTrue(call(TelephonyManager.EXTRA_STATE_RINGING).getComponent().getClassName().endsWith("FlashServices"));

        setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // A silent ringer blocks the flash until SilentMode is saved as true.
        assertNull(call(TelephonyManager.EXTRA_STATE_RINGING));
        prefs.edit().putBoolean("SilentMode", true).commit();
        assertTrue(call(TelephonyManager.EXTRA_STATE_RINGING) != null);

        setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        prefs.edit().putBoolean("VibrateMode", false).commit();
        // In vibrate mode, VibrateMode false blocks the flash.
        assertNull(call(TelephonyManager.EXTRA_STATE_RINGING));

        setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        prefs.edit().putBoolean("INCOMING_CALL", false).commit();
        assertNull(call(TelephonyManager.EXTRA_STATE_RINGING));
        prefs.edit().putBoolean("INCOMING_CALL", true).putBoolean("ALL_ALERTS", false).commit();
        // ALL_ALERTS false blocks the flash even with INCOMING_CALL on.
        assertNull(call(TelephonyManager.EXTRA_STATE_RINGING));
    }

    @Test
    public void quietWindowsHoldTheFlashFromTheirStartToTheEndOfTheirLastDay() throws Exception {
        long now = System.currentTimeMillis();
        // Windows wholly tomorrow or wholly in the past leave the ring free to flash.
        quietWindow(now + DAY, now + 2 * DAY);
        quietWindow(now - 2 * DAY, now - DAY);
        assertTrue(call(TelephonyManager.EXTRA_STATE_RINGING) != null);

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Local midnight today plus a day less one minute is 11:59 PM today, so this window's last
        // day is today and it already covers now.
        quietWindow(now - 2 * DAY, day.parse(day.format(new Date(now))).getTime() + DAY - 60 * 1000);
        assertNull(call(TelephonyManager.EXTRA_STATE_RINGING));

        quietWindow(now - 2 * DAY, now + 2 * DAY);
        flashServiceRunning();
        // Inside a quiet window with the service running, the ring starts nothing and stops the
        // running service.
        assertNull(call(TelephonyManager.EXTRA_STATE_RINGING));
        assertTrue(shadowOf(app).getNextStoppedService() != null);
    }

    @Test
    public void idleStopsTheFlashOffhookClearsTheStatusAndNoStateChangesNothing() {
        prefs.edit().putBoolean("CALL_STATUS", true).commit();
        // No state changes nothing: no service is started and CALL_STATUS keeps its value.
        assertNull(call(null));
        assertTrue(prefs.getBoolean("CALL_STATUS", false));

        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(prefs.getBoolean("CALL_STATUS", true));

        flashServiceRunning();
        call(TelephonyManager.EXTRA_STATE_IDLE);
        // Idle stops the running flash service.
        assertTrue(shadowOf(app).getNextStoppedService().getComponent().getClassName().endsWith("FlashServices"));
    }

    @Test
    public void outgoingCallShowsTheToastAndFlashesOnlyWhenOutgoingIsOn() {
        Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        assertNull(broadcast(outgoing));
        // The toast shows on every outgoing call; the service starts only once OUT_GOING_CALL is
        // true.
        assertEquals("heloo", ShadowToast.getTextOfLatestToast());
        prefs.edit().putBoolean("OUT_GOING_CALL", true).commit();
        assertTrue(broadcast(outgoing) != null);
    }

    @Test
    public void flashServiceBlinksByTheTimingSettingsThenStopsAndReleasesTheCamera() {
        // With the default timing, ten seconds give 15 torch turns.
        ServiceController<FlashServices> controller = Robolectric.buildService(FlashServices.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(15, torchCount());
        int on = RecordingCamera.events.indexOf(Camera.Parameters.FLASH_MODE_TORCH);
        // Each torch phase lasts 75 ms and the off phase after it 250 ms.
        assertEquals(75, RecordingCamera.times.get(on + 1) - RecordingCamera.times.get(on));
        assertEquals(250, RecordingCamera.times.get(on + 2) - RecordingCamera.times.get(on + 1));
        // Android destroys a service that stops itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The controller does not destroy the service by itself, so the test calls destroy, after
        // which the last event is the camera's release.
        controller.destroy();
        assertEquals("released", RecordingCamera.events.get(RecordingCamera.events.size() - 1));
    }

    @Test
    public void flashCountFollowsTheSecondsAndAStopEndsTheBlinking() {
        // With these values, ten seconds give 10 torch turns instead of the default 15.
        prefs.edit().putInt("SECOND_FLASHES", 2).putInt("DELAY_BETWEEN_FLASHES", 4).putInt("INTERVAL_INCLUDED_FLASHES", 4).commit();
        Robolectric.buildService(FlashServices.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(10, torchCount());

        // Cleared so the second service's turns are counted alone.
        RecordingCamera.events.clear();
        ServiceController<FlashServices> controller = Robolectric.buildService(FlashServices.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Destroyed mid-run after 500 ms; the further ten seconds must add no turns, and the
        // camera must be released.
        controller.destroy();
        int blinks = torchCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(blinks > 0 && blinks < 10 && torchCount() == blinks);
        assertTrue(RecordingCamera.events.contains("released"));
    }

    @Test
    public void smsBlinksTheTorchTheStoredCountWhenAlertsAllow() {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        broadcast(sms);
        // With no preferences saved, an SMS gives 5 torch turns and then releases the camera.
        assertEquals(5, torchCount());
        assertEquals("released", RecordingCamera.events.get(RecordingCamera.events.size() - 1));

        RecordingCamera.events.clear();
        prefs.edit().putBoolean("SMSMode", false).commit();
        broadcast(sms);
        // SMSMode false gives no turns.
        assertEquals(0, torchCount());

        prefs.edit().putBoolean("SMSMode", true).commit();
        // A busy camera makes open throw, so the receiver blinks nothing and the broadcast still
        // returns normally.
        RecordingCamera.busy = true;
        broadcast(sms);
        assertEquals(0, torchCount());
    }
}
