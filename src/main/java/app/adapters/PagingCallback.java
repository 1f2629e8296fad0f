package app.adapters;

/**
 * Told of every position the grid binds, so the host can load the next page in time.
 */
public interface PagingCallback {
    void onScrolled(int position);
}
