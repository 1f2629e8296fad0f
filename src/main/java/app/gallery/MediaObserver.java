/*
 * Whenever the observed content changes, calls loadPage(0, null) on the owning fragment; onChange
 * is delivered on the given Handler's thread.
 */
package app.gallery;

import android.database.ContentObserver;
import android.os.Handler;

class MediaObserver extends ContentObserver {

    final SavedImagesFragment owner;

    MediaObserver(SavedImagesFragment owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        owner.loadPage(0, null);
    }


}
