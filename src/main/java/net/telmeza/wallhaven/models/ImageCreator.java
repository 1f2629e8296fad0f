/*
 * Parcelable creator that rebuilds AutoValue_Image by handing the parcel to its constructor, and
 * allocates typed arrays for it.
 */
package net.telmeza.wallhaven.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads AutoValue_Image back from a parcel.
 */
final class ImageCreator implements Parcelable.Creator<AutoValue_Image> {
    public AutoValue_Image createFromParcel(Parcel in) {
        return new AutoValue_Image(in, this);
    }

    public AutoValue_Image[] newArray(int size) {
        return new AutoValue_Image[size];
    }
}
