package app.gallery;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {

    final MaterialDialogFragment dialog;

    NegativeClickListener(MaterialDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Reports button index 1 with no dialog argument, then always calls dismiss(), whether or not a
     * listener is set.
     */
    @Override public void onClick(View v) {
        if (dialog.negativeListener != null) {
            dialog.negativeListener.onClick(null, 1);
        }
        dialog.dismiss();
    }
}
