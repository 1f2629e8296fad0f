/*
 * Parcel support for SavedImageData: the path Uri is written and then the Bitmap, and both are
 * read back in that order. No other constructor is declared, so instances of this class come only
 * from a Parcel.
 */
package net.telmeza.wallhaven.models;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_SavedImageData extends $AutoValue_SavedImageData {
    public static final Parcelable.Creator CREATOR = new SavedImageDataCreator();
    private static final ClassLoader classLoader = AutoValue_SavedImageData
            .class
            .getClassLoader();

    AutoValue_SavedImageData(Parcel parcel, SavedImageDataCreator creator) {
        super((Uri) parcel.readValue(classLoader), (Bitmap) parcel.readValue(classLoader));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(getPath());
        dest.writeValue(getBitmap());
    }
}
