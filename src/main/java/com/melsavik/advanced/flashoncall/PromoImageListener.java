package com.melsavik.advanced.flashoncall;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Replaces gpsPromoDrawable with the downloaded bitmap. If wrapping throws, the trace is printed
 * and the earlier drawable stays.
 */
class PromoImageListener extends SimpleImageLoadingListener {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        try {
            task.activity.gpsPromoDrawable = new BitmapDrawable(task.activity.getResources(), loadedImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final PromoTask task;

    PromoImageListener(PromoTask promoTask) {
        task = promoTask;

    }
}
