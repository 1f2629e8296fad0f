package app.gallery;

import android.content.DialogInterface;

/**
 * Dismisses the MaterialDialogFragment it was built with by calling dismiss(), not the DialogInterface
 * given to onClick.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {

    final MaterialDialogFragment dialog;

    DialogDismissListener(SavedImagesFragment owner, MaterialDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
