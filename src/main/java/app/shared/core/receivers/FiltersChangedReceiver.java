/*
 * Hands each received broadcast on to every registered listener, in the order they were added,
 * without reading the intent.
 */
package app.shared.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

import app.filters.RefreshListener;

/**
 * On FILTERS_CHANGED, has every listener reload its page with the new filters.
 */
public class FiltersChangedReceiver extends BroadcastReceiver {

    /**
     * A set, so a listener added twice is still called only once per broadcast.
     */
    private final Set<RefreshListener> listeners = new LinkedHashSet<>();

    public void addListener(RefreshListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (RefreshListener listener : listeners) {
            listener.onRestore();
        }
    }
}
