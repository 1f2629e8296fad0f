package net.telmeza.wallhaven.activities;

/**
 * Moves the pager to the selected tab and updates the refresh button for it.
 */
class MainTabSelectionListener implements com.google.android.material.tabs.e_2 {

    /**
     * The {@link MainActivity} to interact with.
     */
    final MainActivity activity;

    MainTabSelectionListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The tab's value goes to both the pager and darkenColor, so the refresh button tracks the
     * page the pager moves to.
     */
    @Override
    public void b(final com.google.android.material.tabs.j tab) {
        activity.fragmentPager.d(tab.c());
        activity.darkenColor(tab.c());
    }

    @Override
    public void a(final com.google.android.material.tabs.j tab) {

    }

    @Override
    public void c(final com.google.android.material.tabs.j tab) {

    }
}
