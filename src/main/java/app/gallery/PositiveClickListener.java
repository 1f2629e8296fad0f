package app.gallery;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {

    final MaterialDialogFragment dialog;

    PositiveClickListener(MaterialDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Reports button index 0 with no dialog argument, then always calls dismiss(), whether or not a
     * listener is set.
     */
    @Override public void onClick(View v) {
        if (dialog.positiveListener != null) {
            dialog.positiveListener.onClick(null, 0);
        }
        dialog.dismiss();
    }
}
