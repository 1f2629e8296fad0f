package app.gallery;

import java.util.ArrayList;

import net.telmeza.wallhaven.models.Image;

class RefreshTask implements Runnable {

    final LatestImagesFragment owner;

    RefreshTask(LatestImagesFragment owner) {
        this.owner = owner;
    }

    /**
     * The items are copied before clear(), so the same list can be re-added after the grid reset.
     */
    @Override public void run() {
        if (owner.adapter != null) {
            ArrayList<Image> images = new ArrayList<>(owner.adapter.getImages());
            owner.resetGrid();
            owner.adapter.clear();
            owner.adapter.addImages(images);
        }
        // The loader hides even when there is no adapter.
        owner.hideLoader();
    }
}
