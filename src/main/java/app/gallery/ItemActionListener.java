package app.gallery;

import android.view.View;

import app.adapters.ItemCallback;

class ItemActionListener implements ItemCallback {
    final SavedImagesFragment owner;

    ItemActionListener(SavedImagesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemAction(View view, int layoutPosition) {
        // The view's tag selects the action: 2 sets as wallpaper, 3 deletes. The tag must be an
        // Integer, or the cast throws.
        int what = (Integer) view.getTag();
        switch (what) {
            case 2:
                owner.setAs(layoutPosition);
                break;
            case 3:
                owner.confirmDelete(layoutPosition);
                break;
            // A tap selects only while something is already selected. Selection itself starts from
            // a long click.
            case 4:
                if (owner.adapter.getSelectedItemCount() > 0) owner.toggleSelection(layoutPosition);
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int layoutPosition) {
        owner.toggleSelection(layoutPosition);
    }
}
