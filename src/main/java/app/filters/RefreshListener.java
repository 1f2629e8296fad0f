package app.filters;

/**
 * Reloads its page when the drawer filters change (FILTERS_CHANGED).
 */
public interface RefreshListener {
    void onRestore();
}
