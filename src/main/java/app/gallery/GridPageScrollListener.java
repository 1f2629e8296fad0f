package app.gallery;

import app.list.PagingCallback;

/**
 * Forwards paging signals for ImagesFragment.
 */
class GridPageScrollListener implements PagingCallback {
    final ImagesFragment fragment;

    GridPageScrollListener(ImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageReached(int pageCount) {
        // The load decision is left to loadMoreIfNeeded.
        fragment.loadMoreIfNeeded(pageCount, fragment.adapter.a());
    }
}
