/*
 * Parcelable value type for a named author with a page Uri; create builds one through
 * AuthorBuilder, which throws when either argument is null.
 */
package net.telmeza.wallhaven.models;

import android.net.Uri;
import android.os.Parcelable;

public abstract class Author implements Parcelable {
    public abstract String getName();

    public abstract Uri getPage();

    public static Author create(String name, Uri page) {
        AuthorBuilder builder = new AuthorBuilder();
        builder.setName(name);
        builder.setPage(page);
        return builder.build();
    }
}
