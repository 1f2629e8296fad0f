/*
 * On each broadcast, lists the public Pictures/Wallhaven folder, maps each lowercased base name to
 * its file, and passes that one map to every listener in the order they were added.
 */
package app.shared.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import app.filters.FilterListener;

/**
 * On GET_FILES, hands every listener the saved images of Pictures/Wallhaven, keyed by image id.
 */
public class GetFilesReceiver extends BroadcastReceiver {

    private final Set<FilterListener> listeners = new LinkedHashSet<>();

    public void addListener(FilterListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String externalStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File[] list = new File(externalStorageDirectory + "/Wallhaven").listFiles();
        HashMap<String, File> files = new HashMap<>();
        // listFiles gives null when the folder is missing or cannot be read, and listeners then
        // get an empty map.
        if (list != null) {
            // The regex splits at the last dot only: "abc.tar.jpg" gives "abc.tar", and a name
            // without a dot stays whole. Files sharing a base name overwrite each other, and the
            // last one listed wins.
            for (File file : list) {
                // The file name without its extension is the image id
                files.put(file.getName().split("\\.(?=[^\\.]+$)")[0].toLowerCase(), file);
            }
        }
        for (FilterListener listener : listeners) {
            listener.onSavedFilesChanged(files);
        }
    }
}
