/*
 * Holds the views of one schedule card and turns a tap on the card into a call to the adapter's
 * static listener, passing the whole item view and the holder's position.
 */
package com.melsavik.advanced.flashoncall.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melsavik.advanced.flash.on.call.sms.R;

public class ScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        protected TextView timeFrom;
        protected TextView timeTo;
        protected TextView dateFrom;
        protected TextView dateTo;
        protected CardView cardView;

        public ScheduleViewHolder(View view) {
            super(view);
            timeFrom = (TextView) view.findViewById(R.id.time_from);
            timeTo = (TextView) view.findViewById(R.id.time_to);
            dateFrom = (TextView) view.findViewById(R.id.date_from);
            dateTo = (TextView) view.findViewById(R.id.date_to);
            cardView = (CardView) view.findViewById(R.id.card_view);
            // card_layout must contain card_view, since a missing one fails here with a null
            // pointer.
            cardView.setOnClickListener(this);
        }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if(ScheduleAdapter.listener != null){
            ScheduleAdapter.listener.onItemClick(itemView, getPosition());
        }
    }
}
