/*
 * Muzei art source that, on each update, picks a random image from the first page of the cached
 * toplist search, loads that image's page details and publishes them as artwork, then schedules
 * the next update. A null search result throws a retry exception, while an empty one only
 * schedules the next rotation. onCreate offers the built-in next-artwork command.
 */
package net.telmeza.wallhaven.muzei;

import android.content.Intent;
import android.util.Log;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.RemoteMuzeiArtSource;

import java.util.ArrayList;
import java.util.Random;

import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.Image;
import net.telmeza.wallhaven.models.ImagePage;

public class WallhavenArtSource extends RemoteMuzeiArtSource {

    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms, so rotation is every three hours; the value fits in an
     * int.
     */
    private static final int ROTATE_TIME_MILLIS = 3 * 60 * 60 * 1000;

    public WallhavenArtSource() {
        super("WallhavenArtSource");
    }

    @Override
    protected void onTryUpdate(int reason) throws RemoteMuzeiArtSource.RetryException {
        ArrayList<Image> images = WallhavenApplication.getCache().searchPages("toplist", 1, WallhavenApplication.buildSearchFilters());
        if (images == null || images.size() == 0) {
            if (images == null) {
                Log.e("WallhavenArtSource","images was null");
                // Null is treated as a failed fetch, so the update is retried rather than pushed
                // out by a full rotation.
                throw new RemoteMuzeiArtSource.RetryException();
            }
            // Empty collection, can't do anything; schedule the next update
            scheduleUpdate(System.currentTimeMillis() + ROTATE_TIME_MILLIS);
            return;
        }
        // nextInt(size) gives an index from 0 to size - 1; size is at least 1 here because the
        // empty case returned above.
        Image randomImage = images.get(new Random().nextInt(images.size()));
        String currentToken = randomImage.getToken();
        ImagePage image = WallhavenApplication.getCache().fetchImagePage(randomImage.getUrl());
        Artwork.Builder artwork = new Artwork.Builder();
        artwork.title(image.getTitle());
        artwork.byline(randomImage.getImageId());
        artwork.imageUri(image.getImagePath());
        // The token comes from the list entry, not from the fetched page.
        artwork.token(currentToken);
        artwork.viewIntent(new Intent(Intent.ACTION_VIEW, randomImage.getUri()));
        // publish the artwork, then schedule the next update
        publishArtwork(artwork.build());
        // The next update is scheduled only after publishing succeeds.
        scheduleUpdate(System.currentTimeMillis() + ROTATE_TIME_MILLIS);

    }



    @Override
    public void onCreate() {
        super.onCreate();
        // offer the built-in "next artwork" command
        setUserCommands(new int[]{BUILTIN_COMMAND_ID_NEXT_ARTWORK});
    }
}
