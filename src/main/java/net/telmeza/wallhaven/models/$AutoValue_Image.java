/*
 * Immutable holder for an image's id, thumbnail URL, page URL and resolution, all non-null
 * Strings. equals, hashCode and toString each cover the four fields in the same order. That keeps
 * equal images hashing alike and gives a readable dump such as Image{imageId=..., ...}.
 */
package net.telmeza.wallhaven.models;

abstract class $AutoValue_Image extends Image {

  private final String imageId;
  private final String thumbURL;
  private final String imagePageURL;
  private final String resolution;

  $AutoValue_Image(
      String imageId,
      String thumbURL,
      String imagePageURL,
      String resolution) {
    // Checked in declaration order, so with several nulls the message names the first: a null
    // imageId and a null resolution report "Null imageId".
    if (imageId == null) {
      throw new NullPointerException("Null imageId");
    }
    this.imageId = imageId;
    if (thumbURL == null) {
      throw new NullPointerException("Null thumbURL");
    }
    this.thumbURL = thumbURL;
    if (imagePageURL == null) {
      throw new NullPointerException("Null imagePageURL");
    }
    this.imagePageURL = imagePageURL;
    if (resolution == null) {
      throw new NullPointerException("Null resolution");
    }
    this.resolution = resolution;
  }

  @Override
  public String getImageId() {
    return imageId;
  }

  @Override
  public String getImagePageURL() {
    return imagePageURL;
  }

  @Override
  public String getResolution() {
    return resolution;
  }

  @Override
  public String getThumbURL() {
    return thumbURL;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any Image qualifies, so this equals an instance of another Image subclass whose four getters
    // return equal strings.
    if (o instanceof Image) {
      Image that = (Image) o;
      return (this.imageId.equals(that.getImageId()))
           && (this.thumbURL.equals(that.getThumbURL()))
           && (this.imagePageURL.equals(that.getImagePageURL()))
           && (this.resolution.equals(that.getResolution()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal images hash alike; int overflow in the
    // multiplications simply wraps.
    int h = 1000003;
    h ^= imageId.hashCode();
    h *= 1000003;
    h ^= thumbURL.hashCode();
    h *= 1000003;
    h ^= imagePageURL.hashCode();
    h *= 1000003;
    h ^= resolution.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Image{"
         + "imageId=" + imageId + ", "
         + "thumbURL=" + thumbURL + ", "
         + "imagePageURL=" + imagePageURL + ", "
         + "resolution=" + resolution
        + "}";
  }

}
