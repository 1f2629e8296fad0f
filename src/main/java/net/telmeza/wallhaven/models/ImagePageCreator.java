/*
 * Parcelable.Creator that rebuilds AutoValue_ImagePage objects by handing the parcel and itself to
 * that class's constructor, and allocates typed arrays.
 */
package net.telmeza.wallhaven.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads AutoValue_ImagePage back from a parcel.
 */
final class ImagePageCreator implements Parcelable.Creator<AutoValue_ImagePage> {
    public AutoValue_ImagePage createFromParcel(Parcel in) {
        return new AutoValue_ImagePage(in, this);
    }

    public AutoValue_ImagePage[] newArray(int size) {
        return new AutoValue_ImagePage[size];
    }
}
