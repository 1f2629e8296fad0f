package app.filters;

import java.util.Map;

/**
 * Told of the saved images (image id to file) whenever GET_FILES is received.
 */
public interface FilterListener {
    void onSavedFilesChanged(Map savedFiles);
}
