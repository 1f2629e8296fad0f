package net.telmeza.wallhaven.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.Tag;

/**
 * The handler for when a search {@link #tag} is clicked. The {@link #activity}'s result will be
 * interpreted by the search fragment to search for the input {@link Tag}
 */
class TagSearchClickListener implements View.OnClickListener {

    /**
     * The {@link ImageDetailsActivity} to handle.
     */
    final ImageDetailsActivity activity;

    /**
     * The {@link Tag} to search for.
     */
    final Tag tag;

    TagSearchClickListener(final ImageDetailsActivity activity, final Tag tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(final View view) {
        // The tag name goes through the application's pending results map, not the intent, which
        // stays empty.
        WallhavenApplication.getPendingResults().put("Wallhaven.SearchFragment.Extra.Tag.Name", tag.getName());

        //Return the results to the calling activity.
        final Intent intent = new Intent();
        // RESULT_OK is the result MainActivity.onActivityResult needs, with request code 13134, to
        // switch to the search page.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
