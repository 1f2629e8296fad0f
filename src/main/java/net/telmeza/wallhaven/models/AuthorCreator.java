/*
 * Parcelable creator that rebuilds AutoValue_Author by handing the parcel to its constructor, and
 * allocates typed arrays for it.
 */
package net.telmeza.wallhaven.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads AutoValue_Author back from a parcel.
 */
final class AuthorCreator implements Parcelable.Creator<AutoValue_Author> {
    public AutoValue_Author createFromParcel(Parcel in) {
        return new AutoValue_Author(in, this);
    }

    public AutoValue_Author[] newArray(int size) {
        return new AutoValue_Author[size];
    }
}
