/*
 * Runs WallhavenArtSource as a Robolectric service against a SiteStandIn and checks what it
 * publishes and schedules. A normal update publishes a toplist image with its page link and
 * full-size PNG and schedules the next update three hours later. A search with no results
 * publishes nothing but still schedules, and a stopped site makes onTryUpdate throw
 * RetryException.
 */
package net.telmeza.wallhaven.muzei;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.RemoteMuzeiArtSource;

import net.telmeza.wallhaven.Site;
import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.FilterOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import site.SiteStandIn;

@RunWith(RobolectricTestRunner.class)
public class WallhavenArtSourceTest {
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms; the schedule checks allow 60,000 ms of slack for time
     * spent in the update.
     */
    private static final long THREE_HOURS = 3 * 60 * 60 * 1000L;
    private SiteStandIn site;
    private WallhavenArtSource source;

    @Before
    public void setUp() {
        site = Site.start();
        source = Robolectric.setupService(WallhavenArtSource.class);
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void updatePublishesARandomToplistImageAndSchedulesTheNext() {
        // 1001 is the built-in next-artwork command id, so this is the only command the source
        // offers.
        assertArrayEquals(new int[]{1001}, source.getUserCommands());

        source.onUpdate(0);

        Artwork artwork = source.getCurrentArtwork();
        // The assertions below take the artwork token to be the wallpaper id, from which the
        // site's page and full-image addresses are built.
        String page = site.address() + "/w/" + artwork.getToken();
        // The first request must be the toplist search, and the chosen wallpaper's page must be
        // requested after it.
        assertTrue(site.requests().get(0).contains("sorting=toplist"));
        assertTrue(site.requests().contains("/w/" + artwork.getToken()));
        assertTrue(artwork.getTitle(), artwork.getTitle().contains(artwork.getToken()));
        assertEquals(site.address() + "/full/" + artwork.getToken() + ".png", artwork.getImageUri().toString());
        assertEquals(Intent.ACTION_VIEW, artwork.getViewIntent().getAction());
        assertEquals(page, artwork.getViewIntent().getDataString());
        assertEquals(System.currentTimeMillis() + THREE_HOURS, source.getScheduledUpdateTimeMillis(), 60000);
    }

    @Test
    public void emptyListWaitsAndFailedListIsRetried() throws Exception {
        // No generated wallpaper measures 1x1, so this saved resolution filter leaves every search
        // empty.
        WallhavenApplication.getCache().setPrefObject("resolutions", new FilterOption("1x1", "1x1", true));
        // onTryUpdate is called directly so that a RetryException reaches the test rather than
        // being handled inside onUpdate.
        source.onTryUpdate(0);
        assertNull(source.getCurrentArtwork());
        assertEquals(System.currentTimeMillis() + THREE_HOURS, source.getScheduledUpdateTimeMillis(), 60000);

        // With the server stopped the list request fails, which must surface as a RetryException
        // and leave no artwork published.
        site.stop();
        try {
            source.onTryUpdate(0);
            fail("a failed list must be retried");
        } catch (RemoteMuzeiArtSource.RetryException expected) {
            assertNull(source.getCurrentArtwork());
        }
    }
}
