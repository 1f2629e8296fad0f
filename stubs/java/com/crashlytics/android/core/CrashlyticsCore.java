// A stand-in for the Crashlytics crash reporting SDK, which no registry serves: a plain local stand-in that only logs.
package com.crashlytics.android.core;

/**
 * Core settings of the crash reporting kit; the stand-in keeps none.
 */
public class CrashlyticsCore {

    /**
     * Builds the core settings.
     */
    public static class Builder {
        public Builder disabled(boolean isDisabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
