package app.images;

import android.os.Environment;

import java.io.File;

import support.util.text.helper.Strings;

public class LocalImageStore {
    public boolean hasLocalImage(String id){
        File directory;

        /*
         Check in external public media directory for images downloaded with Wallhaven
        */

        // Get the directory for the user's public pictures directory.
        String pictureDir = Strings.concat(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString(), "/Wallhaven");
        directory = new File(pictureDir);

        // Create directory if needed
        directory.mkdirs();

        File[] children = directory.listFiles();
        if (directory.isDirectory() && children != null)
            for(File child: children)
                if (child.isFile())
                    // Compare the file name without its extension
                    if(child.getName().split("\\.(?=[^\\.]+$)")[0].equalsIgnoreCase(id))
                        return true;

        return false;
    }

    public File getLocalImage(String id){
        File directory;

        /*
         Check in external public media directory for images downloaded with Wallhaven
        */

        // Get the directory for the user's public pictures directory.
        String pictureDir = Strings.concat(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString(), "/Wallhaven");
        directory = new File(pictureDir);

        // Create directory if needed
        directory.mkdirs();

        File[] children = directory.listFiles();
        if (directory.isDirectory() && children != null)
            for(File child: children)
                if (child.isFile())
                    // Compare the file name without its extension
                    if(child.getName().split("\\.(?=[^\\.]+$)")[0].equalsIgnoreCase(id))
                        return child;

        return null;
    }
}
