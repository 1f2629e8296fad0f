package net.telmeza.wallhaven.activities;

import android.view.View;

import net.telmeza.wallhaven.base.RandomizedGridFragment;

/**
 * Gives the page a new random value and reloads it from that page.
 */
class WallpaperApplyClickListener implements View.OnClickListener {

    /**
     * The {@link RandomizedGridFragment} to handle.
     */
    final RandomizedGridFragment page;

    WallpaperApplyClickListener(final MainActivity activity, final RandomizedGridFragment page) {
        this.page = page;
    }

    /**
     * The new value must be generated before it is read, so the page gets the fresh value, not the
     * previous one.
     */
    @Override
    public void onClick(final View v) {
        (page).generateRandomValue();
        (page).reloadFromPage((page).getRandomValue());
    }
}
