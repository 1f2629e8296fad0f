/*
 * Rebuilds an ImageGridFragment's grid after updating its column count by re-adding a copy of the
 * current images. It hides the loader whether or not an adapter exists.
 */
package app.gallery;

import java.util.ArrayList;

import net.telmeza.wallhaven.base.ImageGridFragment;
import net.telmeza.wallhaven.models.Image;

class RefreshTask2 implements Runnable {
    final ImageGridFragment fragment;

    RefreshTask2(ImageGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adapter != null) {
            // The images are copied before clear so that the same items can be added back.
            ArrayList images = new ArrayList<Image>(fragment.adapter.getImages());
            fragment.updateColumnCount();

            fragment.adapter.clear();
            fragment.adapter.addImages(images);
        }

        fragment.hideLoader();
    }
}
