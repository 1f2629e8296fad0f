package net.telmeza.wallhaven.models;

/**
 * A width and height; the string form "WIDTHxHEIGHT" is the site's resolution value.
 */
public class Resolution extends ImageDimensions {

    public Resolution(int width, int height) {
        super(width, height);
    }

    @Override
    public String toString() {
        return getWidth() + "x" + getHeight();
    }
}
