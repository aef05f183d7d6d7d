package com.melsavik.advanced.flashoncall.broadcast;

import android.hardware.Camera;

/**
 * One blink is torch on 200 ms, then off 200 ms. Total time is about blinkCount × 400 ms.
 */
class BlinkTask implements Runnable{
    private final SMSReceiver receiver;
    BlinkTask(SMSReceiver receiver){ this.receiver = receiver; }
    public void run(){
        // Camera.open throws a RuntimeException if the camera cannot be connected, for example
        // when it is already in use; then this run blinks nothing.
        try {
            SMSReceiver.camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        receiver.cameraParams = SMSReceiver.camera.getParameters();

        SMSReceiver.camera.startPreview();

        for(int i = 0; i < receiver.blinkCount; i++){
            receiver.toggleFlash();

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            receiver.toggleFlash();

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        SMSReceiver.camera.stopPreview();
        SMSReceiver.camera.release();
        // Releasing and clearing the field lets the next run open the camera again.
        SMSReceiver.camera = null;
    }
}
