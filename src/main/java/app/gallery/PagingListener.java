/*
 * Forwards each scroll report from the adapter to the owner's checkLoadMore, together with the
 * adapter's current item count.
 */
package app.gallery;

import app.adapters.PagingCallback;

class PagingListener implements PagingCallback {

    final LatestImagesFragment owner;

    PagingListener(LatestImagesFragment owner) {
        this.owner = owner;
    }

    @Override public void onScrolled(final int idx) {
        owner.checkLoadMore(idx, owner.adapter.getItemCount());
    }
}
