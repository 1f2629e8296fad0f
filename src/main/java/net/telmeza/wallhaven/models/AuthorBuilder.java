/*
 * Mutable builder for Author: each setter stores its value and returns the builder, and build
 * checks both values before creating an AutoValue_Author.
 */
package net.telmeza.wallhaven.models;

import android.net.Uri;

final class AuthorBuilder implements AuthorBuilderContract {
    private String name;
    private Uri page;

    public AuthorBuilderContract setName(String name) {
        this.name = name;
        return this;
    }

    public AuthorBuilderContract setPage(Uri page) {
        this.page = page;
        return this;
    }

    public Author build() {
        // Collects every missing name before throwing, so with both values null the message is
        // "Missing required properties: name page".
        String missing = "";

        if (this.name == null) {
            missing += " name";
        }

        if (this.page == null) {
            missing += " page";
        }

        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }

        return new AutoValue_Author(this.name, this.page);
    }
}
