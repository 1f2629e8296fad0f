/*
 * Sets the navigation activity's category warning counter back to zero, reached through the
 * checked listener's owner.
 */
package net.telmeza.wallhaven.base;

class ResetCounterRunnable implements Runnable {
    final CategoryCheckedListener owner;

    ResetCounterRunnable(CategoryCheckedListener categoryCheckedListener) {
        this.owner = categoryCheckedListener;
    }

    @Override
    public void run() {
        owner.owner.checkedWarningCount = 0;
    }
}
