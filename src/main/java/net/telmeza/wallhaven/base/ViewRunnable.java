/*
 * Refreshes the grid fragment's adapter when run, so the refresh can be posted as a Runnable.
 */
package net.telmeza.wallhaven.base;

class ViewRunnable implements Runnable {
    final ImageGridFragment owner;

    ViewRunnable(ImageGridFragment imageGridFragment) {
        owner = imageGridFragment;
    }

    @Override
    public void run() {
        owner.adapter.refresh();
    }
}
