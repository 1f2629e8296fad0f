/*
 * Parcel support for Tag: writeToParcel writes the name with writeValue and the Parcel constructor
 * reads it back, and a null name from the parcel throws in the main constructor.
 */
package net.telmeza.wallhaven.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Tag extends $AutoValue_Tag {
    public static final Parcelable.Creator CREATOR = new TagCreator();
    private static final ClassLoader classLoader = AutoValue_Tag
            .class
            .getClassLoader();

    public AutoValue_Tag(String name) {
        super(name);
    }

    AutoValue_Tag(Parcel parcel, TagCreator creator) {
        this((String) parcel.readValue(classLoader));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(getName());
    }
}
