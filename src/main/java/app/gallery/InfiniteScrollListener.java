package app.gallery;

import app.adapters.PagingCallback;

class InfiniteScrollListener implements PagingCallback {
    final GalleryFragment owner;

    InfiniteScrollListener(GalleryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(int position) {
        // Load the next page once the list is within 12 items of its end
        boolean endOfList = (position >= owner.adapter.getItemCount() - 12);

        // With an empty list the end check always passes (position >= -12), so the count guard is
        // what blocks loading.
        if (endOfList && !owner.loading && owner.adapter.getItemCount() > 0)
            owner.loadPage(++owner.page, null);
    }
}
