/*
 * Immutable holder for the eleven fields of an image detail page. Eight are Strings (title, id,
 * resolution, category, rating, uploader, views, size), plus the image Uri, an Author and a raw
 * ArrayList of tags. The constructor rejects each null with a NullPointerException naming the
 * field, checked in parameter order. equals, hashCode and toString all walk the eleven fields in
 * the same order, so the three stay consistent.
 */
package net.telmeza.wallhaven.models;

import android.net.Uri;

import java.util.ArrayList;

abstract class $AutoValue_ImagePage extends ImagePage {

  private final String title;
  private final String imageId;
  private final Uri imagePath;
  private final String resolution;
  private final String category;
  private final String rating;
  private final String uploader;
  private final String views;
  private final String size;
  private final Author author;
  /**
   * Raw type; ImagePage.getTags declares ArrayList<Tag>, but nothing here checks the element
   * types.
   */
  private final ArrayList tags;

  $AutoValue_ImagePage(
      String title,
      String imageId,
      Uri imagePath,
      String resolution,
      String category,
      String rating,
      String uploader,
      String views,
      String size,
      Author author,
      ArrayList tags) {
    // A null stops construction at that field, and since no object is returned, the fields
    // assigned before it are never seen.
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    if (imageId == null) {
      throw new NullPointerException("Null imageId");
    }
    this.imageId = imageId;
    if (imagePath == null) {
      throw new NullPointerException("Null imagePath");
    }
    this.imagePath = imagePath;
    if (resolution == null) {
      throw new NullPointerException("Null resolution");
    }
    this.resolution = resolution;
    if (category == null) {
      throw new NullPointerException("Null category");
    }
    this.category = category;
    if (rating == null) {
      throw new NullPointerException("Null rating");
    }
    this.rating = rating;
    if (uploader == null) {
      throw new NullPointerException("Null uploader");
    }
    this.uploader = uploader;
    if (views == null) {
      throw new NullPointerException("Null views");
    }
    this.views = views;
    if (size == null) {
      throw new NullPointerException("Null size");
    }
    this.size = size;
    if (author == null) {
      throw new NullPointerException("Null author");
    }
    this.author = author;
    if (tags == null) {
      throw new NullPointerException("Null tags");
    }
    // The list is kept as passed, not copied, so later changes to it by the caller show up in
    // getTags, equals and hashCode.
    this.tags = tags;
  }

  @Override
  public Author getAuthor() {
    return author;
  }

  @Override
  public String getCategory() {
    return category;
  }

  @Override
  public String getImageId() {
    return imageId;
  }

  @Override
  public Uri getImagePath() {
    return imagePath;
  }

  @Override
  public String getRating() {
    return rating;
  }

  @Override
  public String getResolution() {
    return resolution;
  }

  @Override
  public String getSize() {
    return size;
  }

  /**
   * Hands out the stored list itself; a caller that changes it alters this object's equality and
   * hash.
   */
  @Override
  public ArrayList getTags() {
    return tags;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getUploader() {
    return uploader;
  }

  @Override
  public String getViews() {
    return views;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImagePage) {
      ImagePage that = (ImagePage) o;
      // Nested values use their own equals. An Author made by Author.create compares name and
      // page. ArrayList compares tags element by element in order, so the same tags in a different
      // order are not equal.
      return (this.title.equals(that.getTitle()))
           && (this.imageId.equals(that.getImageId()))
           && (this.imagePath.equals(that.getImagePath()))
           && (this.resolution.equals(that.getResolution()))
           && (this.category.equals(that.getCategory()))
           && (this.rating.equals(that.getRating()))
           && (this.uploader.equals(that.getUploader()))
           && (this.views.equals(that.getViews()))
           && (this.size.equals(that.getSize()))
           && (this.author.equals(that.getAuthor()))
           && (this.tags.equals(that.getTags()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1000003, then for each field xors in its hash and multiplies by 1000003. Field
    // order and tag order both affect the result, and int overflow wraps.
    int h = 1000003;
    h ^= title.hashCode();
    h *= 1000003;
    h ^= imageId.hashCode();
    h *= 1000003;
    h ^= imagePath.hashCode();
    h *= 1000003;
    h ^= resolution.hashCode();
    h *= 1000003;
    h ^= category.hashCode();
    h *= 1000003;
    h ^= rating.hashCode();
    h *= 1000003;
    h ^= uploader.hashCode();
    h *= 1000003;
    h ^= views.hashCode();
    h *= 1000003;
    h ^= size.hashCode();
    h *= 1000003;
    h ^= author.hashCode();
    h *= 1000003;
    h ^= tags.hashCode();
    return h;
  }

  @Override
  public String toString() {
    // Author and tags print through their own toString, for example author=Author{name=...,
    // page=...}.
    return "ImagePage{"
         + "title=" + title + ", "
         + "imageId=" + imageId + ", "
         + "imagePath=" + imagePath + ", "
         + "resolution=" + resolution + ", "
         + "category=" + category + ", "
         + "rating=" + rating + ", "
         + "uploader=" + uploader + ", "
         + "views=" + views + ", "
         + "size=" + size + ", "
         + "author=" + author + ", "
         + "tags=" + tags
        + "}";
  }

}
