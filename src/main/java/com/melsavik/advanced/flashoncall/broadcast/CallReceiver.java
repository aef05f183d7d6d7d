/*
 * Reacts to phone-state and outgoing-call broadcasts by starting or stopping FlashServices. For a
 * ringing phone, checkSchedule runs first; the inCall field it sets means the current minute falls
 * inside a saved schedule, and then the service is stopped instead of started. Otherwise the
 * ALL_ALERTS, INCOMING_CALL and ringer-mode preferences decide whether to start it. CALL_STATUS in
 * the FlashOnCall preferences is set on ringing and cleared on off-hook and idle. isServiceRunning
 * guards both start and stop.
 */
package com.melsavik.advanced.flashoncall.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.melsavik.advanced.flashoncall.database.DatabaseHelper;
import com.melsavik.advanced.flashoncall.model.FlashProfile;
import com.melsavik.advanced.flashoncall.services.FlashServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CallReceiver extends BroadcastReceiver {

    Context context;
    private boolean inCall = false;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private List<ActivityManager.RunningServiceInfo> runningServices;
    AudioManager audioManager;
    private DatabaseHelper dbHelper;

    SimpleDateFormat timeFormat;
    private SimpleDateFormat dateFormat;
    private String currentTime;
    private String currentDate;

    // Sets inCall when the current moment lies inside one of the saved schedules.
    private void checkSchedule(){
        // Both formats must match how schedules are stored: dates as yyyy-MM-dd, and times as h:mm
        // a with the default locale's AM/PM marker.
        timeFormat = new SimpleDateFormat("h:mm a");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        // With no entries the loop does nothing and inCall keeps its value.
        List<FlashProfile> entries = dbHelper.loadEntries();

        for(FlashProfile profile : entries){
            String timeFrom = profile.getTimeFrom();
            String timeTo = profile.getTimeTo();
            String dateFrom = profile.getDateFrom();
            String dateTo = profile.getDateTo();

            // Formatting to h:mm drops seconds, so the current moment is compared at whole-minute
            // resolution.
            currentTime = timeFormat.format(calendar.getTime());

            Calendar newCalendar = Calendar.getInstance();
            currentDate = dateFormat.format(newCalendar.getTime());

            try {
                // Today is formatted and parsed back so it becomes midnight, like dateFrom and
                // dateTo, which lets equals and before compare days only.
                Date newCurrentDate = dateFormat.parse(currentDate);
                Date newDateFrom = dateFormat.parse(dateFrom);
                Date newDateTo = dateFormat.parse(dateTo);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a");

                final Date dateStart = sdf.parse(dateFrom+" "+timeFrom);
                final Date dateEnd = sdf.parse(dateTo+" "+timeTo);
                // A one-digit hour such as 9:05 PM still parses with hh, because numeric fields
                // accept fewer digits when parsing.
                final Date currentD = sdf.parse(currentDate+" "+currentTime);

                long diff = currentD.getTime() - dateStart.getTime();
                long diff2 = dateEnd.getTime() - currentD.getTime();

                // Converts milliseconds to minutes. Example: start 9:00 PM and now 9:30 PM on the
                // same day give diff 1,800,000 ms, so diffFrom is 30.
                int diffFrom = (int) (diff / (60 * 1000));
                System.out.println("Difference: From Current: "+diffFrom);

                // Example: end 11:00 PM and now 9:30 PM give diffTo 90. Past the end, diffTo goes
                // negative.
                int diffTo = (int) (diff2 / (60 * 1000));
                System.out.println("Difference: Current To: "+diffTo);

                // && binds tighter than ||. This passes when today is the start date and not after
                // the end date, or lies after the start date and not after the end date.
                if(newCurrentDate.equals(newDateFrom) && (newCurrentDate.equals(newDateTo) || newCurrentDate.before(newDateTo)) || (newDateFrom.before(newCurrentDate) && !newCurrentDate.after(newDateTo))) {
                    // Both values non-negative means start <= now <= end, with the end minute
                    // included. A 9:00 PM to 11:00 PM schedule matches at 11:00 PM but not at
                    // 11:01 PM.
                    if(diffFrom >= 0 && diffTo >= 0) {
                        inCall = true;
                        System.out.println("True");
                        break;
                    }
                    // A profile whose dates match but whose times do not clears inCall, and the
                    // loop goes on to the next profile.
                    inCall = false;
                }

                if(inCall) break;

            } catch (ParseException e) {
                // A profile whose strings do not parse is skipped, and the remaining profiles are
                // still checked.
                e.printStackTrace();
            }
        }
    }

    private void setCallStatus(boolean status, Context context){
        // commit writes synchronously, so a following getCallStatus sees the new value.
        prefsEditor = context.getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("CALL_STATUS", status);
        prefsEditor.commit();
    }

    private boolean getCallStatus(Context context){
        return context.getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE).getBoolean("CALL_STATUS", false);
    }

    public boolean isServiceRunning(Context context){
        try{
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Integer.MAX_VALUE asks for every running service, so no list limit can hide
            // FlashServices.
            runningServices = manager.getRunningServices(Integer.MAX_VALUE);

            for(ActivityManager.RunningServiceInfo service : runningServices){
                if("com.melsavik.advanced.flashoncall.services.FlashServices"
                        .equals(service.service.getClassName())){
                    return true;
                }
            }
            return false;
        } catch(Exception eb){
            // Any failure while querying counts as not running.
            eb.printStackTrace();
        }
        return false;
    }

    public void startFlashService(Context context){
        if(!isServiceRunning(context)){
            Intent startService = new Intent(context, FlashServices.class);
            context.startService(startService);
        }
    }

    public void stopFlashService(Context context){
        if(isServiceRunning(context)){
            Intent stopService = new Intent(context, FlashServices.class);
            context.stopService(stopService);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        prefs = context.getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);
        dbHelper = new DatabaseHelper(this.context);

        // An outgoing call starts the flash only when OUT_GOING_CALL is set, and it is off by
        // default. If such an intent has no EXTRA_STATE, state.equals below throws and the outer
        // catch ends the handling.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            if(prefs.getBoolean("OUT_GOING_CALL", false)){
                startFlashService(context);
            }
        }

        String state = null;
        try {
            state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // CALL_STATUS is raised before the schedule check, so it is briefly true even when
                // flashing is suppressed; the else branch below clears it again.
                if(!getCallStatus(context)){
                    setCallStatus(true, context);
                }

                // Must run before the !inCall test, which reads the field this call sets.
                checkSchedule();

                if (!inCall) {
                    // Defaults with no saved preferences: all alerts and incoming-call flashing
                    // are on, silent mode is off, and vibrate and normal modes are on.
                    boolean allAlerts = prefs.getBoolean("ALL_ALERTS", true);
                    boolean callMode = prefs.getBoolean("INCOMING_CALL", true);

                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                    if (allAlerts) {
                        if (callMode) {
                            switch (audioManager.getRingerMode()) {
                                case AudioManager.RINGER_MODE_SILENT:
                                    if (prefs.getBoolean("SilentMode", false)) {
                                        startFlashService(context);
                                    }
                                    break;

                                case AudioManager.RINGER_MODE_VIBRATE:
                                    if (prefs.getBoolean("VibrateMode", true)) {
                                        startFlashService(context);
                                    }
                                    break;

                                case AudioManager.RINGER_MODE_NORMAL:
                                    if (prefs.getBoolean("NormalMode", true)) {
                                        startFlashService(context);
                                    }
                                    break;
                            }
                        }
                    }
                } else {
                    // Inside a schedule, any running flash service is stopped and CALL_STATUS is
                    // cleared, undoing the raise above.
                    try {
                        stopFlashService(context);
                        setCallStatus(false, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                try {
                    // Answering only clears CALL_STATUS; the service is stopped on IDLE.
                    setCallStatus(false, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                try {
                    // On IDLE the service is stopped if it is running, and the status is cleared.
                    stopFlashService(context);
                    setCallStatus(false, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch(Exception ex){
            // Intents without a call state are ignored.
        }
    }
}
