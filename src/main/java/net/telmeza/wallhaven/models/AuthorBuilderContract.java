/*
 * Fluent setters for an Author's name and page, followed by build.
 */
package net.telmeza.wallhaven.models;

import android.net.Uri;

/**
 * Builder of Author values.
 */
interface AuthorBuilderContract {
    AuthorBuilderContract setName(String name);

    AuthorBuilderContract setPage(Uri page);

    Author build();
}
