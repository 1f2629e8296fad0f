/*
 * Parcelable.Creator that restores AutoValue_Tag instances by handing the parcel and itself to
 * that class's constructor, and allocates typed arrays.
 */
package net.telmeza.wallhaven.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads AutoValue_Tag back from a parcel.
 */
final class TagCreator implements Parcelable.Creator<AutoValue_Tag> {
    public AutoValue_Tag createFromParcel(Parcel in) {
        return new AutoValue_Tag(in, this);
    }

    public AutoValue_Tag[] newArray(int size) {
        return new AutoValue_Tag[size];
    }
}
