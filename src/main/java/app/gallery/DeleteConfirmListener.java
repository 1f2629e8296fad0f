/*
 * Runs when the delete confirmation's button is clicked: deletes the adapter item at the stored
 * position through the owner's ContentResolver, then sends a broadcast with a fixed action.
 */
package app.gallery;

import android.content.DialogInterface;
import android.content.Intent;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final SavedImagesFragment owner;
    final int position;

    DeleteConfirmListener(SavedImagesFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.getContext().getContentResolver().delete(owner.adapter.getItem(position), null, null);

        owner.getContext().sendBroadcast(new Intent("net.example.wallhaven.observers.GET_FILES"));
    }
}
