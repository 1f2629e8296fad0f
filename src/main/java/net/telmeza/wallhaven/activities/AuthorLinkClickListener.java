package net.telmeza.wallhaven.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.telmeza.wallhaven.models.Author;

/**
 * The handler for when an author view is clicked; opens the author's page if there is one.
 */
class AuthorLinkClickListener implements View.OnClickListener {

    /**
     * The {@link ImageDetailsActivity} to interact with.
     */
    final ImageDetailsActivity activity;

    AuthorLinkClickListener(final ImageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // The clicked view's tag must hold an Author, or this cast throws.
        final Author author = (Author) view.getTag();
        // An author whose page is Uri.EMPTY opens nothing.
        if(author.getPage() != Uri.EMPTY) {
            final Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    author.getPage());
            this.activity.startActivity(browserIntent);
        }
    }
}
