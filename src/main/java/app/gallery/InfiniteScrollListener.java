package app.gallery;

import app.adapters.PagingCallback;

class InfiniteScrollListener implements PagingCallback {
    final ImagesFragment owner;

    InfiniteScrollListener(ImagesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(int position) {
        // Load the next page once the list is within 12 items of its end
        owner.loadMoreIfNeeded(position, owner.adapter.getItemCount());
    }
}
