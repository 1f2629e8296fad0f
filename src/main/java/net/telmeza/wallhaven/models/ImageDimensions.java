/*
 * Width is fixed at construction, while height can be changed afterwards through setHeight.
 */
package net.telmeza.wallhaven.models;

/**
 * Mutable width and height of the shown image.
 */
public class ImageDimensions {
    private int width;
    private int height;

    public ImageDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
