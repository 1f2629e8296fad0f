/*
 * Passes each scroll position from the grid adapter to ImagesFragment.loadMoreIfNeeded, together
 * with the adapter's current item count.
 */
package app.gallery;

import app.adapters.PagingCallback;

class GridPageScrollListener implements PagingCallback {
    final ImagesFragment fragment;

    GridPageScrollListener(ImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(int position) {
        fragment.loadMoreIfNeeded(position, fragment.adapter.getItemCount());
    }
}
