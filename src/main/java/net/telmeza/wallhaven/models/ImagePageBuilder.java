/*
 * Collects the eleven fields of an ImagePage through plain setters, in any order. build then
 * checks each one for null and passes them, in a fixed order, to the AutoValue_ImagePage
 * constructor. The setters accept null and check nothing, so only build reports gaps. Fields stay
 * set after build, so a second call builds another page with the same values.
 */
package net.telmeza.wallhaven.models;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Mutable builder for ImagePage. Every field is required.
 */
final class ImagePageBuilder {
    private String title;
    private String imageId;
    private Uri imagePath;
    private String resolution;
    private String category;
    private String rating;
    private String uploader;
    private String views;
    private String size;
    private Author author;
    /**
     * Raw ArrayList, so the element type is not checked here.
     */
    private ArrayList tags;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImagePath(Uri imagePath) {
        this.imagePath = imagePath;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setTags(ArrayList tags) {
        this.tags = tags;
    }

    /**
     * Collects every missing field before throwing, as AuthorBuilder does.
     */
    public ImagePage build() {
        // Each missing field appends a space and its name, so a builder missing title and tags
        // throws "Missing required properties: title tags".
        String missing = "";

        if (this.title == null) {
            missing += " title";
        }

        if (this.imageId == null) {
            missing += " imageId";
        }

        if (this.imagePath == null) {
            missing += " imagePath";
        }

        if (this.resolution == null) {
            missing += " resolution";
        }

        if (this.category == null) {
            missing += " category";
        }

        if (this.rating == null) {
            missing += " rating";
        }

        if (this.uploader == null) {
            missing += " uploader";
        }

        if (this.views == null) {
            missing += " views";
        }

        if (this.size == null) {
            missing += " size";
        }

        if (this.author == null) {
            missing += " author";
        }

        if (this.tags == null) {
            missing += " tags";
        }

        // Empty strings pass; only null counts as missing.
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }

        // The argument order must match the constructor. Swapping two String fields would still
        // compile and quietly mix their values.
        return new AutoValue_ImagePage(this.title, this.imageId, this.imagePath, this.resolution,
                this.category, this.rating, this.uploader, this.views, this.size, this.author, this.tags);
    }
}
