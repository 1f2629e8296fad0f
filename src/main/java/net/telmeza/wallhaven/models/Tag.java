/*
 * Parcelable value type holding one tag name, built by create through TagBuilder.
 */
package net.telmeza.wallhaven.models;

import android.os.Parcelable;

public abstract class Tag implements Parcelable {
    public abstract String getName();

    public static Tag create(String name) {
        TagBuilder builder = new TagBuilder();
        builder.setName(name);
        return builder.build();
    }
}
