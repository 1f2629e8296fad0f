/*
 * Rebuilds ImagesFragment's grid. With an adapter present it copies the images, recomputes the
 * column count, clears the adapter and re-adds the copy. The loader is hidden either way.
 */
package app.gallery;

import java.util.ArrayList;

import net.telmeza.wallhaven.models.Image;

class GridRefreshRunnable implements Runnable {
    final ImagesFragment fragment;

    GridRefreshRunnable(ImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adapter != null) {
            ArrayList<Image> images = new ArrayList<>(fragment.adapter.getImages());
            fragment.updateColumnCount();
            fragment.adapter.clear();
            fragment.adapter.addImages(images);
        }
        fragment.hideLoader();
    }
}
