/*
 * Parcelable description of an image detail page, built by create through ImagePageBuilder, that
 * can derive its pixel width and height from its resolution text.
 */
package net.telmeza.wallhaven.models;

import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;

public abstract class ImagePage implements Parcelable {
    public abstract String getTitle();

    public abstract String getImageId();

    public abstract Uri getImagePath();

    public abstract String getResolution();

    public abstract String getCategory();

    public abstract String getRating();

    public abstract String getUploader();

    public abstract String getViews();

    public abstract String getSize();

    public abstract Author getAuthor();

    public abstract ArrayList<Tag> getTags();

    public static ImagePage create(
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
            ArrayList tags
    ) {
        ImagePageBuilder builder = new ImagePageBuilder();
        builder.setTitle(title);
        builder.setImageId(imageId);
        builder.setImagePath(imagePath);
        builder.setResolution(resolution);
        builder.setCategory(category);
        builder.setRating(rating);
        builder.setUploader(uploader);
        builder.setViews(views);
        builder.setSize(size);
        builder.setAuthor(author);
        builder.setTags(tags);
        return builder.build();
    }

    public int getHeight() {
        // Expects "WIDTHxHEIGHT": "1920x1080" gives 1080. Spaces around the numbers are trimmed,
        // text with no lowercase x throws ArrayIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        String[] imageSizeString = this.getResolution().split("x");

        return Integer.parseInt(imageSizeString[1].trim());
    }

    public int getWidth() {
        // Same parse as getHeight but taking the first part, so "1920 x 1080" gives 1920; each
        // call splits the string again.
        String[] s = this.getResolution().split("x");

        return Integer.parseInt(s[0].trim());
    }
}
