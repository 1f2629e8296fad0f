package app.adapters;

import android.view.View;

/**
 * Told when a saved-image item, or one of its buttons, is tapped or long-pressed. The view's
 * Integer tag says which: 2 set as, 3 delete, 4 the item itself.
 */
public interface ItemCallback {
    void onItemAction(View view, int layoutPosition);

    void onItemLongClick(View view, int layoutPosition);
}
