package net.telmeza.wallhaven.models;

/**
 * One choice of a search filter: the value sent to the site and the label shown for it.
 * Options are equal when value and custom flag are.
 */
public class FilterOption {
    private String value;
    private String label;
    private final boolean custom;

    public FilterOption(String value, String label, boolean custom) {
        this.value = value;
        this.label = label;
        this.custom = custom;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isCustom() {
        return custom;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FilterOption)) {
            return false;
        }
        FilterOption that = (FilterOption) o;
        return value.equals(that.value) && custom == that.custom;
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + (custom ? 1 : 0);
    }

    @Override
    public String toString() {
        return label;
    }
}
