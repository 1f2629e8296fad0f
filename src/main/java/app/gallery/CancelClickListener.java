/*
 * Negative-button handler for the delete dialogs: a click dismisses the dialog it was built with,
 * and does nothing else.
 */
package app.gallery;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	final MaterialDialogFragment dialog;

	CancelClickListener(SavedImagesFragment owner, MaterialDialogFragment dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		dialog.dismiss();
	}
}
