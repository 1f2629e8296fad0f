package net.telmeza.wallhaven.activities;

import android.view.View;

/**
 * The handler for when the user clicks to retry prompting for the
 * {@link android.Manifest.permission#WRITE_EXTERNAL_STORAGE} permission.
 */
class WritePermissionRetryListener implements View.OnClickListener {

    /**
     * The {@link MainActivity} to interact with.
     */
    final MainActivity activity;

    WritePermissionRetryListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The permission check is repeated in full, so a permission granted meanwhile is not asked for
     * again.
     */
    @Override
    public void onClick(final View v) {
        this.activity.requestStoragePermissions();
    }
}
