/*
 * Blinks the camera flash COUNT_SMS_BLINK times (default 5) when ALL_ALERTS and SMSMode are both
 * on, and both default to true. BlinkTask opens the shared static camera and drives toggleFlash.
 */
package com.melsavik.advanced.flashoncall.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;

public class SMSReceiver extends BroadcastReceiver {

    private SharedPreferences prefs;
    static Camera camera = null;
    Camera.Parameters cameraParams;

    private boolean flashOn;
    int blinkCount;
    Runnable blinkTask = new BlinkTask(this);

    /**
     * Flips between torch and off using cameraParams, which BlinkTask fills after opening the
     * camera. BlinkTask calls it in pairs, so the flash ends in the state it began.
     */
    final void toggleFlash(){
        if(flashOn){
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParams);

            flashOn = false;
        }else{
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParams);

            flashOn = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);
        boolean allAlerts = prefs.getBoolean("ALL_ALERTS", true);
        boolean smsMode = prefs.getBoolean("SMSMode", true);
        blinkCount = prefs.getInt("COUNT_SMS_BLINK", 5);

        if(allAlerts){
            if(smsMode) {
                // run is called directly, so the blinking happens inside onReceive: 5 blinks of 2
                // × 200 ms take about 2 s before it returns.
                blinkTask.run();
            }
        }
    }
}
