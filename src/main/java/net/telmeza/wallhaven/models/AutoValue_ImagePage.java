/*
 * Parcel support for ImagePage. writeToParcel writes all eleven fields with writeValue in the
 * order title, imageId, image Uri, resolution, category, rating, uploader, views, size, author,
 * tags, and the Parcel constructor reads them in that order. The class loader is passed to
 * readValue so that nested Parcelables, the Author and the Tag elements, can be recreated.
 */
package net.telmeza.wallhaven.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class AutoValue_ImagePage extends $AutoValue_ImagePage {
    public static final Parcelable.Creator CREATOR = new ImagePageCreator();
    private static final ClassLoader classLoader = AutoValue_ImagePage
            .class
            .getClassLoader();

    public AutoValue_ImagePage(
            String title,
            String imageId,
            Uri image,
            String resolution,
            String category,
            String rating,
            String uploader,
            String views,
            String size,
            Author author,
            ArrayList tags
    ) {
        super(
                title,
                imageId,
                image,
                resolution,
                category,
                rating,
                uploader,
                views,
                size,
                author,
                tags
        );
    }

    AutoValue_ImagePage(Parcel parcel, ImagePageCreator creator) {
        // Seven consecutive Strings make order mistakes hard to spot: swapping two reads moves
        // values between fields with no error, while a null read throws in the main constructor.
        this(
                (String) parcel.readValue(classLoader),
                (String) parcel.readValue(classLoader),
                (Uri) parcel.readValue(classLoader),
                (String) parcel.readValue(classLoader),
                (String) parcel.readValue(classLoader),
                (String) parcel.readValue(classLoader),
                (String) parcel.readValue(classLoader),
                (String) parcel.readValue(classLoader),
                (String) parcel.readValue(classLoader),
                (Author) parcel.readValue(classLoader),
                (ArrayList) parcel.readValue(classLoader)
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(getTitle());
        dest.writeValue(getImageId());
        dest.writeValue(getImagePath());
        dest.writeValue(getResolution());
        dest.writeValue(getCategory());
        dest.writeValue(getRating());
        dest.writeValue(getUploader());
        dest.writeValue(getViews());
        dest.writeValue(getSize());
        dest.writeValue(getAuthor());
        // The tags list goes through writeValue as a List, with each Tag written as a Parcelable.
        dest.writeValue(getTags());
    }
}
