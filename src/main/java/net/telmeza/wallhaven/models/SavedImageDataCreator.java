/*
 * Parcelable.Creator for AutoValue_SavedImageData: createFromParcel passes the parcel and this
 * creator to that class's constructor, and newArray allocates an empty array of the requested
 * size.
 */
package net.telmeza.wallhaven.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads AutoValue_SavedImageData back from a parcel.
 */
final class SavedImageDataCreator implements Parcelable.Creator<AutoValue_SavedImageData> {
    public AutoValue_SavedImageData createFromParcel(Parcel in) {
        return new AutoValue_SavedImageData(in, this);
    }

    public AutoValue_SavedImageData[] newArray(int size) {
        return new AutoValue_SavedImageData[size];
    }
}
