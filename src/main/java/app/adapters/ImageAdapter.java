/*
 * Binds a caller-owned list of Image values to grid cells, each sized from the column width and
 * the image's resolution and loaded from its thumbnail URL through Glide. clear and addImages
 * change that list in place and rebind everything. Three optional hooks, each null until set,
 * carry events out: ImageListView for save-button taps, ClickListener for taps on the cell, and
 * PagingCallback, called with every bound position. savedFiles is read only to set the save
 * button's tint and selected state.
 */
package app.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.models.Image;

/**
 * Thumbnails of a list of images for the staggered grid. Each cell is as wide as a column and
 * as high as the image's aspect gives; an image whose id is a key of the saved-files map shows
 * its save button tinted.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    /**
     * The very list passed in, mutated by clear and addImages and exposed by getImages.
     */
    private final ArrayList<Image> images;
    /**
     * Zero or less means the width is not known yet.
     */
    private int columnWidth;
    /**
     * Raw map of which only containsKey with the image id is used. Setting it does not rebind, so
     * refresh is needed to repaint the buttons.
     */
    private HashMap savedFiles;
    private ImageListView imageListView;
    private PagingCallback pagingCallback;
    private ClickListener clickListener;

    public ImageAdapter(ArrayList<Image> images, int columnWidth) {
        this.images = images;
        this.columnWidth = columnWidth;
    }

    /**
     * A changed width re-binds every cell, so their heights follow the new column.
     */
    public void setColumnWidth(int columnWidth) {
        // An unchanged width skips the full rebind.
        if (this.columnWidth != columnWidth) {
            this.columnWidth = columnWidth;
            notifyDataSetChanged();
        }
    }

    public void setImageListView(ImageListView imageListView) {
        this.imageListView = imageListView;
    }

    public void setSavedFiles(HashMap savedFiles) {
        this.savedFiles = savedFiles;
    }

    public void setPagingCallback(PagingCallback pagingCallback) {
        this.pagingCallback = pagingCallback;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public Image getItem(int position) {
        return images.get(position);
    }

    public void clear() {
        // Empties the caller's list in place, so anyone holding it through getImages sees it empty
        // too.
        images.clear();
        notifyDataSetChanged();
    }

    public void addImages(ArrayList<Image> newImages) {
        images.addAll(newImages);
        // A full rebind rather than an insert range, so every visible cell is rebound and
        // PagingCallback hears their positions again.
        notifyDataSetChanged();
    }

    public void refresh() {
        // Rebinds all cells, for example after setSavedFiles, which does not rebind on its own.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Image image = images.get(position);
        // Until a column width is known the cell keeps the height of its layout.
        if (columnWidth > 0) {
            int[] size = readResolution(image);
            // Multiplying before dividing keeps precision: a column of 300 and "1920 x 1080" gives
            // 300 * 1080 / 1920 = 168, with integer division dropping the .75. An unreadable
            // resolution gives 1 x 1, so the cell is as high as the column is wide.
            holder.thumbImageView.getLayoutParams().height = columnWidth * size[1] / size[0];
        }
        Glide.with(holder.thumbImageView).load(image.getThumbURL()).into(holder.thumbImageView);

        // With no map set, every image reads as not saved.
        boolean saved = savedFiles != null && savedFiles.containsKey(image.getImageId());
        if (saved) {
            // Both branches set the filter because holders are recycled; without clearing it, a
            // reused cell would keep an earlier image's tint.
            holder.saveButton.setColorFilter(Color.GREEN);
        } else {
            holder.saveButton.clearColorFilter();
        }
        holder.saveButton.setSelected(saved);

        if (pagingCallback != null) {
            // Called on every bind, including rebinds after notifyDataSetChanged, so the same
            // position can be reported many times.
            pagingCallback.onScrolled(position);
        }
    }

    /**
     * Width and height of a resolution such as "1920 x 1080"; 1 x 1, a square cell, when it
     * cannot be read.
     */
    private static int[] readResolution(Image image) {
        String resolution = image.getResolution();
        if (resolution != null) {
            // Splitting "1920 x 1080" on "x" gives "1920 " and " 1080", hence the trims, and
            // "1920x1080" works as well. Any other count of parts, a non-number, or a zero or
            // negative side falls through to the default.
            String[] parts = resolution.split("x");
            if (parts.length == 2) {
                try {
                    int width = Integer.parseInt(parts[0].trim());
                    int height = Integer.parseInt(parts[1].trim());
                    if (width > 0 && height > 0) {
                        return new int[]{width, height};
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return new int[]{1, 1};
    }

    /**
     * One grid cell: the thumbnail and its save button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumbImageView;
        final ImageButton saveButton;

        ViewHolder(View itemView) {
            super(itemView);
            thumbImageView = itemView.findViewById(R.id.thumb_image_view);
            saveButton = itemView.findViewById(R.id.item_image_save_button);
            itemView.setOnClickListener(this);
            saveButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position is used because it indexes images. It is NO_POSITION after a
            // removal, or after a data change not yet laid out, and the click is then dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The cell and its button share this listener and are told apart by identity. A tap on
            // the button does not also reach the cell.
            if (v == saveButton) {
                if (imageListView != null) {
                    imageListView.requestDownload(images.get(position));
                }
            } else if (clickListener != null) {
                // Passes the cell's root view rather than v.
                clickListener.onItemClick(itemView, position);
            }
        }
    }
}
