package net.telmeza.wallhaven.models.filters;

/**
 * The general, anime and people switches, stored and sent as a three-flag string such as "110".
 */
public class CategoryFilter {
    private final boolean general;
    private final boolean anime;
    private final boolean people;

    /**
     * A null string (nothing stored yet) turns every category on.
     */
    public CategoryFilter(String prefString) {
        this(prefString == null || prefString.charAt(0) == '1',
                prefString == null || prefString.charAt(1) == '1',
                prefString == null || prefString.charAt(2) == '1');
    }

    public CategoryFilter(boolean general, boolean anime, boolean people) {
        this.general = general;
        this.anime = anime;
        this.people = people;
    }

    public boolean isGeneral() {
        return general;
    }

    public boolean isAnime() {
        return anime;
    }

    public boolean isPeople() {
        return people;
    }

    public String toPrefString() {
        return (general ? "1" : "0") + (anime ? "1" : "0") + (people ? "1" : "0");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CategoryFilter && toPrefString().equals(((CategoryFilter) o).toPrefString());
    }

    @Override
    public int hashCode() {
        return toPrefString().hashCode();
    }
}
