/*
 * Positive-button handler for the multi-select delete dialog. On click it walks the fragment's
 * selection and deletes each selected item's content URI through the content resolver. It then
 * ends the action mode, reloads the list from the first page and broadcasts an intent.
 */
package app.gallery;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;

class DeleteClickListener implements DialogInterface.OnClickListener
{
	final SavedImagesFragment owner;
	final androidx.appcompat.view.ActionMode actionMode;

	DeleteClickListener(SavedImagesFragment owner, androidx.appcompat.view.ActionMode actionMode)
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
			// Only entries whose value is true count, since a key can stay in the array with
			// false.
			if(selectedItems.valueAt(j))
			{
				final Uri uri = owner.adapter.getItem(selectedItems.keyAt(j));
				owner.getActivity().getContentResolver().delete(uri, null, null);
			}
		}
		actionMode.finish();
		owner.loadPage(0, null);
		owner.getActivity().sendBroadcast(new Intent("net.example.wallhaven.observers.GET_FILES"));
	}
}
