/*
 * Parcel support for Author. writeToParcel writes the name and then the page with writeValue, and
 * the Parcel constructor reads them back in that same order through this class's loader. A null
 * read from the parcel fails in the main constructor.
 */
package net.telmeza.wallhaven.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Author extends $AutoValue_Author {
    public static final Parcelable.Creator CREATOR = new AuthorCreator();
    private static final ClassLoader classLoader = AutoValue_Author
            .class
            .getClassLoader();

    public AutoValue_Author(String name, Uri page) {
        super(name, page);
    }

    AutoValue_Author(Parcel parcel, AuthorCreator creator) {
        this((String) parcel.readValue(classLoader), (Uri) parcel.readValue(classLoader));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(getName());
        dest.writeValue(getPage());
    }
}
