package com.melsavik.advanced.flashoncall;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Wraps the delivered bitmap as sketchDrawable, the slot fed by list entry 6. If wrapping throws,
 * the trace is printed and the previous icon remains.
 */
class SeventhAppImageListener extends SimpleImageLoadingListener {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        try {
            task.activity.sketchDrawable = new BitmapDrawable(task.activity.getResources(), loadedImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final AppListTask task;

    SeventhAppImageListener(AppListTask appListTask) {
        task = appListTask;
    }
}
