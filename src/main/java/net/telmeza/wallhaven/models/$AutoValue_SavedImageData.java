/*
 * Immutable pair of a saved image's Uri and Bitmap, both required non-null by the constructor.
 * equals compares the path with Uri.equals and the bitmap with the equals that Bitmap inherits
 * from Object. Two instances whose pixels are identical but held in separate Bitmap objects are
 * therefore not equal.
 */
package net.telmeza.wallhaven.models;

import android.graphics.Bitmap;
import android.net.Uri;

abstract class $AutoValue_SavedImageData extends SavedImageData {

  private final Uri path;
  private final Bitmap bitmap;

  $AutoValue_SavedImageData(
      Uri path,
      Bitmap bitmap) {
    if (path == null) {
      throw new NullPointerException("Null path");
    }
    this.path = path;
    if (bitmap == null) {
      throw new NullPointerException("Null bitmap");
    }
    this.bitmap = bitmap;
  }

  @Override
  public Bitmap getBitmap() {
    return bitmap;
  }

  @Override
  public Uri getPath() {
    return path;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SavedImageData) {
      SavedImageData that = (SavedImageData) o;
      return (this.path.equals(that.getPath()))
           && (this.bitmap.equals(that.getBitmap()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so the hash stays consistent with equality.
    int h = 1000003;
    h ^= path.hashCode();
    h *= 1000003;
    h ^= bitmap.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "SavedImageData{"
         + "path=" + path + ", "
         + "bitmap=" + bitmap
        + "}";
  }

}
