/*
 * Supplies the ratio choices as FilterOption values, led by an empty-valued "All" entry, with
 * every entry built with false as its last argument.
 */
package net.telmeza.wallhaven.models.filters;

import net.telmeza.wallhaven.models.FilterOption;

import java.util.Arrays;
import java.util.List;

/**
 * The aspect ratios offered in the drawer; each value is the site's ratios parameter.
 */
public class RatioOptions {
    public static List<FilterOption> getAll() {
        // Arrays.asList gives a fixed-size list, and each call makes new FilterOption objects.
        return Arrays.asList(
                new FilterOption("", "All", false),
                new FilterOption("16x9", "16:9", false),
                new FilterOption("16x10", "16:10", false),
                new FilterOption("21x9", "21:9", false),
                new FilterOption("4x3", "4:3", false),
                new FilterOption("5x4", "5:4", false),
                new FilterOption("9x16", "9:16", false),
                new FilterOption("10x16", "10:16", false)
        );
    }
}
