package app.adapters;

import net.telmeza.wallhaven.models.Image;

/**
 * Host of an image grid; asked to save an image when its save button is pressed.
 */
public interface ImageListView {
    void requestDownload(Image image);
}
