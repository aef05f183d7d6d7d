package com.melsavik.advanced.flashoncall;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Wraps the delivered bitmap as collageDrawable, the slot fed by list entry 2. If wrapping throws,
 * the trace is printed and the previous icon remains.
 */
class ThirdAppImageListener extends SimpleImageLoadingListener {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        try {
            task.activity.collageDrawable = new BitmapDrawable(task.activity.getResources(), loadedImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final AppListTask task;

    ThirdAppImageListener(AppListTask appListTask) {
        task = appListTask;
    }
}
