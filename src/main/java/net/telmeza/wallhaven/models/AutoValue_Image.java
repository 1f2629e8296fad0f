/*
 * Parcel support for Image: imageId, thumbURL, imagePageURL and resolution are written in that
 * order and read back in the same order.
 */
package net.telmeza.wallhaven.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Image extends $AutoValue_Image {
    public static final Parcelable.Creator CREATOR = new ImageCreator();
    private static final ClassLoader classLoader = AutoValue_Image
            .class
            .getClassLoader();

    public AutoValue_Image(String imageId, String thumbURL, String imagePageURL, String resolution) {
        super(imageId, thumbURL, imagePageURL, resolution);
    }

    AutoValue_Image(Parcel parcel, ImageCreator creator) {
        // All four values are Strings, so if this order drifts from writeToParcel the fields swap
        // silently instead of failing a cast.
        this((String) parcel.readValue(classLoader), (String) parcel.readValue(classLoader),
                (String) parcel.readValue(classLoader), (String) parcel.readValue(classLoader));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(getImageId());
        dest.writeValue(getThumbURL());
        dest.writeValue(getImagePageURL());
        dest.writeValue(getResolution());
    }
}
