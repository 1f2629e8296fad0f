// A stand-in for the art-source host's API (Muzei, muzei-api 2.x), which no registry serves: a plain local stand-in with only the members this app calls.
package com.google.android.apps.muzei.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * An art source: the host asks it for an update, and it publishes artwork, schedules its next
 * update and offers commands. What it publishes is kept for the host to read.
 */
public abstract class MuzeiArtSource extends Service {
    public static final int BUILTIN_COMMAND_ID_NEXT_ARTWORK = 1001;

    private Artwork currentArtwork;
    private long scheduledUpdateTimeMillis;
    private int[] userCommands;

    public MuzeiArtSource(String name) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called by the host when a new artwork is wanted.
     */
    public abstract void onUpdate(int reason);

    protected final void publishArtwork(Artwork artwork) {
        currentArtwork = artwork;
    }

    protected final void scheduleUpdate(long scheduledUpdateTimeMillis) {
        this.scheduledUpdateTimeMillis = scheduledUpdateTimeMillis;
    }

    protected final void setUserCommands(int... commands) {
        userCommands = commands;
    }

    public Artwork getCurrentArtwork() {
        return currentArtwork;
    }

    public long getScheduledUpdateTimeMillis() {
        return scheduledUpdateTimeMillis;
    }

    public int[] getUserCommands() {
        return userCommands;
    }
}
