// A stand-in for the art-source host's API (Muzei, muzei-api 2.x), which no registry serves: a plain local stand-in with only the members this app calls.
package com.google.android.apps.muzei.api;

import android.content.Intent;
import android.net.Uri;

/**
 * One published artwork: its title, byline, image, token and the intent that shows its page.
 */
public class Artwork {
    private String title;
    private String byline;
    private Uri imageUri;
    private String token;
    private Intent viewIntent;

    public String getTitle() {
        return title;
    }

    public String getByline() {
        return byline;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getToken() {
        return token;
    }

    public Intent getViewIntent() {
        return viewIntent;
    }

    /**
     * Builds an artwork.
     */
    public static class Builder {
        private final Artwork artwork = new Artwork();

        public Builder title(String title) {
            artwork.title = title;
            return this;
        }

        public Builder byline(String byline) {
            artwork.byline = byline;
            return this;
        }

        public Builder imageUri(Uri imageUri) {
            artwork.imageUri = imageUri;
            return this;
        }

        public Builder token(String token) {
            artwork.token = token;
            return this;
        }

        public Builder viewIntent(Intent viewIntent) {
            artwork.viewIntent = viewIntent;
            return this;
        }

        public Artwork build() {
            return artwork;
        }
    }
}
