/*
 * Passes scroll events to ImagesFragment.loadMoreIfNeeded, with the adapter's item count as the
 * second argument.
 */
package app.gallery;

import app.adapters.PagingCallback;

class ScrollCallback implements PagingCallback {
    final ImagesFragment fragment;

    ScrollCallback(ImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(int totalItemCount) {
        fragment.loadMoreIfNeeded(totalItemCount, fragment.adapter.getItemCount());
    }
}
