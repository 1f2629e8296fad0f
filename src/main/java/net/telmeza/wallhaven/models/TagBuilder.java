/*
 * Builder that takes a tag name through chained setName calls and builds an AutoValue_Tag,
 * throwing when build runs while the name is null.
 */
package net.telmeza.wallhaven.models;

/**
 * Mutable builder for Tag.
 */
final class TagBuilder {
    private String name;

    public TagBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public Tag build() {
        if (this.name == null) {
            throw new IllegalStateException("Missing required properties: name");
        }

        return new AutoValue_Tag(this.name);
    }
}
