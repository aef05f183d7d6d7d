/*
 * Builds the More Apps tab from a grid layout with nine image tiles. Each tile gets the drawable
 * at the same position in the hosting activity's promo drawables, and the activity itself receives
 * every tap.
 */
package com.melsavik.advanced.flashoncall.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsavik.advanced.flash.on.call.sms.R;
import com.melsavik.advanced.flashoncall.MainFragmentActivity;

/**
 * The nine promoted apps as tiles. A tap goes to MainFragmentActivity.onClick, which opens the
 * app's store page.
 */
public class MoreAppsTabFragment extends Fragment {

    /**
     * The order of these ids matters: the tile at position i shows drawables[i], so the promo
     * array must hold at least nine entries.
     */
    private static final int[] tileIds = { R.id.adView_g1, R.id.adView_g2, R.id.adView_g3, R.id.adView_g4,
            R.id.adView_g5, R.id.adView_g6, R.id.adView_g7, R.id.adView_g8, R.id.adView_g9 };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_apps_layout, container, false);
        // The cast ties this fragment to MainFragmentActivity; any other host throws
        // ClassCastException here.
        MainFragmentActivity activity = (MainFragmentActivity) getActivity();
        Drawable[] drawables = activity.getPromoDrawables();
        for (int i = 0; i < tileIds.length; i++) {
            ImageView tile = (ImageView) view.findViewById(tileIds[i]);
            tile.setImageDrawable(drawables[i]);
            tile.setOnClickListener(activity);
        }
        return view;
    }
}
