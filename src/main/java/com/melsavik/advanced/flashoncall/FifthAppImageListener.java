package com.melsavik.advanced.flashoncall;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.a.a.b.f.c;

/**
 * Wraps the delivered bitmap as frameIcon, the slot fed by list entry 4. If wrapping throws, the
 * trace is printed and the previous icon remains.
 */
class FifthAppImageListener extends c {

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        super.a(imageUri, view, loadedImage);
        try {
            task.activity.frameIcon = new BitmapDrawable(task.activity.getResources(), loadedImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final AppListTask task;

    FifthAppImageListener(AppListTask appListTask) {
        task = appListTask;
    }
}
