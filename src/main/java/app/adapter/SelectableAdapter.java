/*
 * Shows saved-image Uris as a grid whose cells are as high as the column is wide, loading each one
 * through Glide. Selection lives in selectedItems, a sparse map from position to true.
 * toggleSelection and clearSelections change that map and ask RecyclerView to rebind, and
 * onBindViewHolder reads it to paint each background. Taps and long presses go from each
 * ViewHolder to the single ItemCallback, which tells the pressed view apart by its tag.
 * getSelectedItems returns the very array passed in, so any holder of it sees every toggle.
 */
package app.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.adapters.ItemCallback;
import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.util.SparseBooleanArrayParcelable;

/**
 * Square thumbnails of saved images, given as MediaStore content Uris, with a set-as and a
 * delete button each. Selected positions are kept in a parcelable array and highlighted.
 */
public class SelectableAdapter extends RecyclerView.Adapter<SelectableAdapter.ViewHolder> {
    /**
     * getItems returns this list itself, and setItems swaps it without notifying RecyclerView.
     */
    private ArrayList<Uri> items;
    /**
     * Fixed at construction with no setter, so a new width needs a new adapter.
     */
    private final int columnWidth;
    /**
     * Keyed by adapter position; deselecting deletes the key rather than storing false. setItems
     * does not remap it, so entries follow positions, not Uris.
     */
    private final SparseBooleanArrayParcelable selectedItems;
    /**
     * Null until setItemActionListener is called; clicks are dropped while it is null.
     */
    private ItemCallback itemCallback;

    public SelectableAdapter(ArrayList<Uri> items, int columnWidth, SparseBooleanArrayParcelable selectedItems) {
        this.items = items;
        this.columnWidth = columnWidth;
        // A null argument becomes a fresh empty array, so no later call needs a null check.
        this.selectedItems = selectedItems != null ? selectedItems : new SparseBooleanArrayParcelable();
    }

    public void setItemActionListener(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    public ArrayList<Uri> getItems() {
        return items;
    }

    /**
     * Replaces the list without notifying; the caller reports the changed ranges.
     */
    public void setItems(ArrayList<Uri> items) {
        this.items = items;
    }

    public Uri getItem(int position) {
        return items.get(position);
    }

    public SparseBooleanArrayParcelable getSelectedItems() {
        return selectedItems;
    }

    public int getSelectedItemCount() {
        // Counts only true values rather than returning size(), so a false entry put into the
        // shared array from outside is not counted.
        int count = 0;
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    public void toggleSelection(int position) {
        // Flips one position: a selected one is removed and any other is set true, so toggling 3
        // twice leaves the array as it was. Only that cell is rebound.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Any cell may have been highlighted, so every cell is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_image, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Until a column width is known the cell keeps the height of its layout.
        if (columnWidth > 0) {
            // The layout params are changed in place and take effect at the next layout pass.
            holder.thumbImageView.getLayoutParams().height = columnWidth;
        }
        // Glide ties the request to the view, so a recycled cell's earlier load is replaced by
        // this one.
        Glide.with(holder.thumbImageView).load(items.get(position)).into(holder.thumbImageView);

        // A position with no entry reads as not selected.
        boolean selected = selectedItems.get(position, false);
        // Both branches set the background, so a recycled cell never keeps the highlight of its
        // previous position.
        holder.itemView.setBackgroundColor(selected ? Color.rgb(0x21, 0x96, 0xF3) : Color.TRANSPARENT);
    }

    /**
     * One saved image. The item and its two buttons carry the Integer tags ItemCallback reads.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView thumbImageView;

        ViewHolder(View itemView) {
            super(itemView);
            thumbImageView = itemView.findViewById(R.id.saved_image_view);
            View setAsButton = itemView.findViewById(R.id.saved_image_set_as_button);
            View deleteButton = itemView.findViewById(R.id.saved_image_delete_button);
            // One listener serves all three views, and the callback tells them apart by these
            // Integer tags.
            setAsButton.setTag(2);
            deleteButton.setTag(3);
            itemView.setTag(4);
            setAsButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // Only the item itself takes long presses; the two buttons do not.
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is NO_POSITION while the holder is not laid out, and such clicks
            // are dropped. The layout position matches what the user saw, even while adapter
            // updates are pending.
            if (itemCallback != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
                itemCallback.onItemAction(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemCallback != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
                itemCallback.onItemLongClick(v, getLayoutPosition());
            }
            // Returning true consumes the long press even with no callback, so no ordinary click
            // follows it.
            return true;
        }
    }
}
