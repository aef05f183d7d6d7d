package com.melsavik.advanced.flashoncall;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Wraps the delivered bitmap as framesDrawable, the slot fed by list entry 4. If wrapping throws,
 * the trace is printed and the previous icon remains.
 */
class FifthAppImageListener extends SimpleImageLoadingListener {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        try {
            task.activity.framesDrawable = new BitmapDrawable(task.activity.getResources(), loadedImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final AppListTask task;

    FifthAppImageListener(AppListTask appListTask) {
        task = appListTask;
    }
}
