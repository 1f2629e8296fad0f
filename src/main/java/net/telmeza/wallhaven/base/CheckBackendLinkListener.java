package net.telmeza.wallhaven.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.images.WallhavenApi;
import net.telmeza.wallhaven.util.SpanClickListener;

/**
 * Opens the site in a browser, so a user whose loads keep failing can check whether it is up.
 */
class CheckBackendLinkListener implements SpanClickListener {
    final ImageGridFragment owner;

    CheckBackendLinkListener(ImageGridFragment imageGridFragment) {
        owner = imageGridFragment;
    }

    @Override
    public void onClick(View view) {
        owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WallhavenApi.getSiteAddress())));
    }
}
