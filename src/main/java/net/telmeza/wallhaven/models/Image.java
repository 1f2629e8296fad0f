package net.telmeza.wallhaven.models;

import android.net.Uri;
import android.os.Parcelable;

/**
 * Parcelable entry of a search list: id, thumbnail, details page and resolution.
 */
public abstract class Image implements Parcelable {
    public abstract String getImageId();

    public abstract String getThumbURL();

    public abstract String getImagePageURL();

    public abstract String getResolution();

    /**
     * The details page address.
     */
    public String getUrl() {
        return getImagePageURL();
    }

    public String getToken() {
        return getImageId();
    }

    public Uri getUri() {
        return Uri.parse(getImagePageURL());
    }

    public static Image create(String imageId, String thumbURL, String imagePageURL, String resolution) {
        return new AutoValue_Image(imageId, thumbURL, imagePageURL, resolution);
    }
}
