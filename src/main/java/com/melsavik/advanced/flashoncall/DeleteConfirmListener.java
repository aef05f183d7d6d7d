package com.melsavik.advanced.flashoncall;

import android.content.DialogInterface;
import android.content.Intent;

import com.melsavik.advanced.flashoncall.model.FlashProfile;

/**
 * Deletes the entry at the tapped position and restarts TimeActivity so the list is read again
 * from the database.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final TimeItemClickListener owner;
    final int position;

    DeleteConfirmListener(TimeItemClickListener owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // The id is read from items, not the adapter's list, because the adapter's copies are
        // built without an id.
        int id = owner.activity.items.get(position).getId();

        owner.activity.timeStore.deleteEntry(new FlashProfile(id));

        owner.activity.startActivity(new Intent(owner.activity.getIntent()));
        owner.activity.finish();
    }
}
