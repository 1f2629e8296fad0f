/*
 * Mutable holder with getters and setters for four search filters: categories and purity as
 * strings, ratios and resolutions as FilterOption choices.
 */
package net.telmeza.wallhaven.models.filters;

import net.telmeza.wallhaven.models.FilterOption;

/**
 * The filter values sent with every search: categories, purity, ratio and resolution.
 */
public class SearchFilters {
    /**
     * All four fields start null, and each getter returns whatever was last set, null included.
     */
    private String categories;
    private String purity;
    private FilterOption ratios;
    private FilterOption resolutions;

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getPurity() {
        return purity;
    }

    public void setPurity(String purity) {
        this.purity = purity;
    }

    public FilterOption getRatios() {
        return ratios;
    }

    public void setRatios(FilterOption ratios) {
        this.ratios = ratios;
    }

    public FilterOption getResolutions() {
        return resolutions;
    }

    public void setResolutions(FilterOption resolutions) {
        this.resolutions = resolutions;
    }
}
