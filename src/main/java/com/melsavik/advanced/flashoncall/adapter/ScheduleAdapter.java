/*
 * Shows saved flash schedules as cards in a RecyclerView. Each FlashProfile in the list passed in
 * fills one card_layout view through ScheduleViewHolder. Clicks are not handled here: the holder
 * forwards them to the listener in the static field, which setItemClickListener sets.
 */
package com.melsavik.advanced.flashoncall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsavik.advanced.flash.on.call.sms.R;
import com.melsavik.advanced.flashoncall.database.DatabaseHelper;
import com.melsavik.advanced.flashoncall.model.FlashProfile;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleViewHolder>{
        private ArrayList<FlashProfile> items;
        private Context context;
        public static int counter = 0;
        /**
         * Static, so every ScheduleViewHolder reads the same listener, and a later
         * setItemClickListener call on any adapter replaces it for all of them.
         */
        static ItemClickListener listener;
        DatabaseHelper dbHelper;
        private List<FlashProfile> entries;

        public ScheduleAdapter(Context context, ArrayList<FlashProfile> items){
            this.context = context;
            // The list is kept by reference, and its size and order drive getItemCount and
            // binding.
            this.items = items;
            dbHelper = new DatabaseHelper(this.context);
            entries = dbHelper.loadEntries();
        }

        @Override
        public ScheduleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout, viewGroup, false);

            ScheduleViewHolder viewHolder = new ScheduleViewHolder(itemLayoutView);

            return viewHolder;
        }

    public void setItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(ScheduleViewHolder scheduleViewHolder, int position) {
            FlashProfile profile = items.get(position);

            // Only the start fields carry a label, so a card reads like Time: 9:00 PM beside 6:00
            // AM.
            scheduleViewHolder.timeFrom.setText("Time: " + profile.getTimeFrom());
            scheduleViewHolder.timeTo.setText(profile.getTimeTo());
            scheduleViewHolder.dateFrom.setText("Date: " + profile.getDateFrom());
            scheduleViewHolder.dateTo.setText(profile.getDateTo());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
