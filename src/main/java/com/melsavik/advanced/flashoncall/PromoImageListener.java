package com.melsavik.advanced.flashoncall;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.a.a.b.f.c;

/**
 * Replaces promoDrawable with the downloaded bitmap. If wrapping throws, the trace is printed and
 * the earlier drawable stays.
 */
class PromoImageListener extends c {

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        super.a(imageUri, view, loadedImage);
        try {
            task.activity.promoDrawable = new BitmapDrawable(task.activity.getResources(), loadedImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final PromoTask task;

    PromoImageListener(PromoTask promoTask) {
        task = promoTask;

    }
}
