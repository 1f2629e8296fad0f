/*
 * Immutable holder for an Author's name and page. The constructor throws NullPointerException
 * naming the first null field, so the getters never return null. equals accepts any Author and
 * compares through its getters, and hashCode mixes the same two fields.
 */
package net.telmeza.wallhaven.models;

import android.net.Uri;

abstract class $AutoValue_Author extends Author {

  private final String name;
  private final Uri page;

  $AutoValue_Author(
      String name,
      Uri page) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (page == null) {
      throw new NullPointerException("Null page");
    }
    this.page = page;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Uri getPage() {
    return page;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Author) {
      Author that = (Author) o;
      return (this.name.equals(that.getName()))
           && (this.page.equals(that.getPage()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is xored in, and the total is multiplied by 1000003 between fields, so swapping
    // the name and page values changes the hash.
    int h = 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= page.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Author{"
         + "name=" + name + ", "
         + "page=" + page
        + "}";
  }

}
