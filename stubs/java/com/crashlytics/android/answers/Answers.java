// A stand-in for the Answers analytics SDK (part of Crashlytics/Fabric), which no registry serves: a plain local stand-in that only logs.
package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Analytics: each event is written to the log.
 */
public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.toString());
    }

    public void logSearch(SearchEvent event) {
        Log.d("Answers", event.toString());
    }
}
