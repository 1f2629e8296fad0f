package net.telmeza.wallhaven.muzei;

import android.content.Intent;
import android.util.Log;

import com.google.android.apps.muzei.api.RemoteMuzeiArtSource$RetryException;
import com.google.android.apps.muzei.api.b_2;
import com.google.android.apps.muzei.api.f_2;

import java.util.ArrayList;
import java.util.Random;

import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.Image;
import net.telmeza.wallhaven.models.ImagePage;

public class WallhavenArtSource extends f_2 {

    /**
     * Three hours: 3 * 60 * 60 * 1000 = 10,800,000 ms, well inside int range. It is added to the
     * long from currentTimeMillis, so the sum is a long.
     */
    private static final int ROTATE_TIME_MILLIS = 3 * 60 * 60 * 1000;

    public WallhavenArtSource() {
        super("WallhavenArtSource");
    }

    @Override
    protected void b(int can_defer) throws RemoteMuzeiArtSource$RetryException {
        ArrayList<Image> images = WallhavenApplication.getCache().getImages("toplist", 1, WallhavenApplication.buildSearchFilters());
        // A null list counts as a failed fetch and is retried. An empty list is a valid answer and
        // just waits a full rotation.
        if (images == null || images.size() == 0) {
            if (images == null) {
                Log.e("WallhavenArtSource","images was null");
                throw new RemoteMuzeiArtSource$RetryException();
            }
            // Empty collection, can't do anything; schedule the next update
            a(System.currentTimeMillis() + ROTATE_TIME_MILLIS);
            return;
        }
        // The emptiness check above keeps the bound positive. nextInt throws for zero.
        Image randomImage = images.get(new Random().nextInt(images.size()));
        // The token comes from the list entry, not from the fetched page.
        String currentToken = randomImage.getToken();
        ImagePage image = WallhavenApplication.getCache().getImagePage(randomImage.getImageId());
        b_2 artwork = new b_2();
        artwork.b(image.getTitle());
        artwork.a(randomImage.getImageId());
        artwork.a(image.getImagePath());
        artwork.c(currentToken);
        artwork.a(new Intent(Intent.ACTION_VIEW, randomImage.getUri()));
        // publish the artwork, then schedule the next update
        a(artwork.a());
        a(System.currentTimeMillis() + ROTATE_TIME_MILLIS);

    }



    @Override
    public void onCreate() {
        super.onCreate();
        // offer the built-in "next artwork" command
        a(new int[]{1001});
    }
}
