/*
 * Parcelable value pairing a saved image's Uri path with its Bitmap.
 */
package net.telmeza.wallhaven.models;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;

public abstract class SavedImageData implements Parcelable {
    public abstract Uri getPath();

    public abstract Bitmap getBitmap();
}
