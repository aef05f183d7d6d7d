/*
 * Callback for a tapped list row, given the row's view and its adapter position.
 */
package com.melsavik.advanced.flashoncall.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int pos);
}
