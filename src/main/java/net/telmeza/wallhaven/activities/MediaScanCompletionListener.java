package net.telmeza.wallhaven.activities;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * The handler for the local media scan of a file, so the other {@link android.app.Activity}s
 * are aware that new media content is available.
 */
class MediaScanCompletionListener implements MediaScannerConnection.MediaScannerConnectionClient {

    /**
     * The {@link ImageDetailsActivity} to send the broadcast from.
     */
    final ImageDetailsActivity activity;

    MediaScanCompletionListener(final ImageDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs once for each scanned file.
     */
    @Override
    public void onScanCompleted(final String path, final Uri uri) {
        // Sent through the application context with the GET_FILES action that MainActivity's
        // receiver listens for.
        this.activity.getApplication().sendBroadcast(new Intent(
                "net.example.wallhaven.observers.GET_FILES"));
    }

    @Override
    public void onMediaScannerConnected() {

    }
}
