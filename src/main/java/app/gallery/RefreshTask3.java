package app.gallery;

import java.util.ArrayList;

import net.telmeza.wallhaven.base.ImageGridFragment;

class RefreshTask3 implements Runnable {
    final ImageGridFragment owner;

    RefreshTask3(ImageGridFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.adapter != null) {
            // The items are copied before updateColumnCount and clear, so the same items can be added
            // back afterwards.
            ArrayList existing = new ArrayList(owner.adapter.getImages());
            owner.updateColumnCount();
            owner.adapter.clear();
            owner.adapter.addImages(existing);
        }

        owner.hideLoader();
    }
}
