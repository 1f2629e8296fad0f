package app.gallery;

import app.list.PagingCallback;

/**
 * Turns the grid's paging signal into a possible next-page load.
 */
class PageScrollListener implements PagingCallback {
    final SearchFragment fragment;

    PageScrollListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageReached(int pageCount) {
        // Nothing is loaded while recyclerView.j() is null.
        if (fragment.recyclerView.j() != null) {
            fragment.loadMoreIfNeeded(pageCount, fragment.adapter.a());
        }
    }
}
