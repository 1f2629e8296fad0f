/*
 * Relays each scroll position from the search results adapter to SearchFragment.loadMoreIfNeeded,
 * which decides from the item count whether to fetch the next page.
 */
package app.gallery;

import app.adapters.PagingCallback;

class PageScrollListener implements PagingCallback {
    final SearchFragment fragment;

    PageScrollListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(int position) {
        // Nothing is loaded while recyclerView.getAdapter() is null.
        if (fragment.recyclerView.getAdapter() != null) {
            fragment.loadMoreIfNeeded(position, fragment.adapter.getItemCount());
        }
    }
}
