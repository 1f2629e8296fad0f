/*
 * Immutable holder for one non-null tag name. equals accepts any Tag with an equal name, and
 * toString gives Tag{name=...}.
 */
package net.telmeza.wallhaven.models;

abstract class $AutoValue_Tag extends Tag {

  private final String name;

  $AutoValue_Tag(
      String name) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Tag) {
      Tag that = (Tag) o;
      return (this.name.equals(that.getName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With a single field, the hash is just 1000003 xored with the name's hash, with no multiply
    // step.
    int h = 1000003;
    h ^= name.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Tag{"
         + "name=" + name
        + "}";
  }

}
