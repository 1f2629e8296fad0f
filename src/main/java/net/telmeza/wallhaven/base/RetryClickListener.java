/*
 * Retries a failed page load for the page number in the clicked view's tag, which must be an
 * Integer: the error view is hidden, the grid and loader are shown, and the page is reloaded with
 * the fragment title.
 */
package net.telmeza.wallhaven.base;

import android.view.View;

import net.telmeza.wallhaven.util.SpanClickListener;

class RetryClickListener implements SpanClickListener {
    final ImageGridFragment owner;

    RetryClickListener(ImageGridFragment imageGridFragment) {
        owner = imageGridFragment;
    }

    @Override
    public void onClick(View view) {
        int page = (Integer)view.getTag();
        owner.errorLayout.setVisibility(View.GONE);
        owner.recyclerView.setVisibility(View.VISIBLE);
        owner.showLoader();
        owner.loadPage(page, owner.title);

        // Increment the number of retries.
        int retries = owner.errorLayout.getTag() instanceof Integer ?
                (Integer)owner.errorLayout.getTag() : 1;
        owner.errorLayout.setTag(retries + 1);
    }
}
