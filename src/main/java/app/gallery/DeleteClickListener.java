package app.gallery;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;

/**
 * Deletes every selected image when the dialog's positive button is pressed.
 */
class DeleteClickListener implements DialogInterface.OnClickListener
{
	final SavedImagesFragment owner;
	final a.a.d.c_2 actionMode;

	DeleteClickListener(SavedImagesFragment owner, a.a.d.c_2 actionMode)
	{
		this.owner = owner;
		this.actionMode = actionMode;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		SparseBooleanArray selectedItems = owner.adapter.getSelectedItems();
		for(int j = 0; j < selectedItems.size(); j++)
		{
			// Only entries marked true are deleted, because the array can also hold false entries.
			if(selectedItems.valueAt(j))
			{
				final Uri uri = owner.adapter.getItem(selectedItems.keyAt(j));
				owner.g().getContentResolver().delete(uri, null, null);
			}
		}
		// After deleting, the mode ends, the list reloads, and listeners get a broadcast.
		actionMode.a();
		owner.loadPage(0, null);
		owner.g().sendBroadcast(new Intent("net.telmeza.wallhaven.observers.GET_FILES"));
	}
}
