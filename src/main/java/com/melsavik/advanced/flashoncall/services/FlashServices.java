/*
 * Service that, on each start command, opens a back-facing camera with a preview surface and
 * blinks its torch a number of times set in shared preferences. onCreate turns the stored settings
 * into millisecond delays and a flash limit. onStartCommand stops any earlier run, reopens the
 * camera and calls startFlashing, which posts FlashToggleTask on the handler. That task reads and
 * writes the torch state, count, limit and delays held here, reposts itself until the limit is
 * reached and then calls stopSelf. The camera and its parameters are static, so they are shared by
 * every instance.
 */
package com.melsavik.advanced.flashoncall.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FlashServices extends Service implements SurfaceHolder.Callback {

    /**
     * openCamera releases any camera held here before opening a new one.
     */
    private static Camera camera = null;

    private Context context;
    private SharedPreferences preferences;
    int delayBetweenFlashes;
    int intervalIncludedFlashes;
    int flashLimit;

    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    static Camera.Parameters cameraParameters;

    boolean torchOn = false;
    int flashCount;

    Handler handler = new Handler();
    Runnable flashRunnable = new FlashToggleTask(this);

    /**
     * Writes torch or off into the cached parameters and applies them, so startFlashing must have
     * fetched cameraParameters first; a failed apply, including a null camera, is only logged.
     */
    final void setTorch(boolean newState) {

        if (newState) {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        } else {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        try {
            camera.setParameters(cameraParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startFlashing() {

        // Parameters are fetched once here and reused by every later setTorch call.
        cameraParameters = camera.getParameters();
        flashCount = 0;
        torchOn = false;
        setTorch(torchOn);

        try {
            // The first toggle runs after 100 ms, starting from torch off and a count of zero.
            handler.postDelayed(flashRunnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the first back-facing camera that opens without error. It returns true in every path,
     * so the null check in onStartCommand is what skips flashing when no camera opened.
     */
    private boolean openCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }

        final Camera.CameraInfo infos = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, infos);
            if (infos.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    camera = Camera.open(i);
                    break;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    @Override
    public void onCreate() {

        context = this;
        preferences = getSharedPreferences("FlashOnCall", MODE_PRIVATE);

        // Stored values are in steps of 25 ms; the defaults give 250 ms off and 75 ms on, and a
        // limit of 5000 / 325 = 15 flashes by integer division.
        delayBetweenFlashes = preferences.getInt("DELAY_BETWEEN_FLASHES", 10) * 25;
        intervalIncludedFlashes = preferences.getInt("INTERVAL_INCLUDED_FLASHES", 3) * 25;
        flashLimit = 1000 * preferences.getInt("SECOND_FLASHES", 5) / (delayBetweenFlashes + intervalIncludedFlashes);


    }

    public void stopFlashing() {

        try {
            if (camera != null) {
                handler.removeCallbacks(flashRunnable);
                // Sets the count to the toggle limit, so a task that still runs takes its closing
                // branch.
                flashCount = flashLimit * 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each step has its own try, so a failure, such as a null camera on the first start, is
        // logged and the later steps still run.
        try {
            torchOn = false;
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopFlashing();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Ending any earlier run first makes a repeated start command restart the sequence from
        // zero.
        stopFlashing();

        if (this.openCamera()) {
            surfaceView = new SurfaceView(getBaseContext());
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);

            try {
                // The preview is started on this holder; surfaceCreated sets the display again
                // once the surface exists.
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (camera != null) {
                startFlashing();
            }

        }

        // The system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Once the camera is released here, later setTorch calls fail and are only logged.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        surfaceHolder = null;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
