// A stand-in for the art-source host's API (Muzei, muzei-api 2.x), which no registry serves: a plain local stand-in with only the members this app calls.
package com.google.android.apps.muzei.api;

/**
 * An art source that fetches its artwork over the network; a failed try is retried later.
 */
public abstract class RemoteMuzeiArtSource extends MuzeiArtSource {
    private static final int RETRY_DELAY_MILLIS = 30 * 1000;

    public RemoteMuzeiArtSource(String name) {
        super(name);
    }

    protected abstract void onTryUpdate(int reason) throws RetryException;

    @Override
    public final void onUpdate(int reason) {
        try {
            onTryUpdate(reason);
        } catch (RetryException e) {
            scheduleUpdate(System.currentTimeMillis() + RETRY_DELAY_MILLIS);
        }
    }

    /**
     * Thrown by onTryUpdate when the update should be tried again.
     */
    public static class RetryException extends Exception {
        public RetryException() {
        }
    }
}
