package net.telmeza.wallhaven.activities;

import com.google.android.material.tabs.TabLayout;

/**
 * Moves the pager to the selected tab and updates the refresh button for it.
 */
class MainTabSelectionListener implements TabLayout.OnTabSelectedListener {

    /**
     * The {@link MainActivity} to interact with.
     */
    final MainActivity activity;

    MainTabSelectionListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The tab's value goes to both the pager and updateRefreshButton, so the refresh button
     * tracks the page the pager moves to.
     */
    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        activity.fragmentPager.setCurrentItem(tab.getPosition());
        activity.updateRefreshButton(tab.getPosition());
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {

    }
}
