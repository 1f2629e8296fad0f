package app.gallery;

import java.util.ArrayList;

class RefreshTask3 implements Runnable {
    final GalleryFragment owner;

    RefreshTask3(GalleryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.adapter != null) {
            // The items are copied before prepareRefresh and clear, so the same items can be added
            // back afterwards.
            ArrayList existing = new ArrayList(owner.adapter.getItems());
            owner.prepareRefresh();
            owner.adapter.clear();
            owner.adapter.addAll(existing);
        }

        owner.hideLoader();
    }
}
