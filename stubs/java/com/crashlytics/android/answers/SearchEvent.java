// A stand-in for the Answers analytics SDK (part of Crashlytics/Fabric), which no registry serves: a plain local stand-in that only logs.
package com.crashlytics.android.answers;

/**
 * Analytics event for a search query.
 */
public class SearchEvent {
    private String query;

    public SearchEvent putQuery(String query) {
        this.query = query;
        return this;
    }

    @Override
    public String toString() {
        return "search " + query;
    }
}
