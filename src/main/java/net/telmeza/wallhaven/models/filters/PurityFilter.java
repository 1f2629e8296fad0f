package net.telmeza.wallhaven.models.filters;

/**
 * The sfw and sketchy flags, stored and sent as the site's purity string; nsfw stays off.
 */
public class PurityFilter {
    private final boolean sfw;
    private final boolean sketchy;

    public PurityFilter(boolean sfw, boolean sketchy) {
        this.sfw = sfw;
        this.sketchy = sketchy;
    }

    public String toPrefString() {
        return (sfw ? "1" : "0") + (sketchy ? "1" : "0") + "0";
    }
}
