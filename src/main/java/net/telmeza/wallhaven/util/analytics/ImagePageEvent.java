/*
 * Analytics custom event whose withPage adds six attributes of an image page: id, title, URL,
 * resolution, category and rating. It returns itself so calls can be chained.
 */
package net.telmeza.wallhaven.util.analytics;

import com.crashlytics.android.answers.CustomEvent;

import net.telmeza.wallhaven.models.ImagePage;

public class ImagePageEvent extends CustomEvent {
    public ImagePageEvent(String eventName) {
        super(eventName);
    }

    public ImagePageEvent withPage(ImagePage page) {
        this.putCustomAttribute("id", page.getImageId());
        this.putCustomAttribute("title", page.getTitle());
        // The image path is stored in its string form.
        this.putCustomAttribute("url", page.getImagePath().toString());
        this.putCustomAttribute("resolution", page.getResolution());
        this.putCustomAttribute("category", page.getCategory());
        this.putCustomAttribute("rating", page.getRating());
        return this;
    }
}
