package net.telmeza.wallhaven.models;

import java.util.List;

/**
 * The options of one filter together with the preference key they are stored under.
 */
public class FilterChoices {
    private final String key;
    private final List<FilterOption> options;

    public FilterChoices(String key, List<FilterOption> options) {
        this.key = key;
        this.options = options;
    }

    public String getKey() {
        return key;
    }

    public List<FilterOption> getOptions() {
        return options;
    }

    public FilterOption getOption(int index) {
        return options.get(index);
    }
}
