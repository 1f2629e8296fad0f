package net.telmeza.wallhaven.models.filters;

import net.telmeza.wallhaven.models.FilterOption;

import java.util.Arrays;
import java.util.List;

/**
 * The resolutions offered in the drawer; each value is the site's resolutions parameter. The
 * last entry is the custom one, whose value the resolution dialog sets.
 */
public class ResolutionOptions {
    public static FilterOption customResolution = new FilterOption("", "Custom\u2026", true);

    public static List<FilterOption> getAll() {
        return Arrays.asList(
                new FilterOption("", "All", false),
                new FilterOption("1280x720", "1280x720", false),
                new FilterOption("1600x900", "1600x900", false),
                new FilterOption("1920x1080", "1920x1080", false),
                new FilterOption("2560x1440", "2560x1440", false),
                new FilterOption("3840x2160", "3840x2160", false),
                new FilterOption("1280x800", "1280x800", false),
                new FilterOption("1920x1200", "1920x1200", false),
                new FilterOption("2560x1600", "2560x1600", false),
                customResolution
        );
    }
}
