/*
 * Starts MainActivity under Robolectric against a SiteStandIn that setUp starts and tearDown
 * stops, then checks the tab strip and that the first page's grid fills with thumbnails from a
 * favorites-sorted search sent to that site.
 */
package net.telmeza.wallhaven.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.Site;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gallery.FavoriteImagesFragment;
import app.shared.core.adapters.MainPagerAdapter;
import site.SiteStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SiteStandIn site;

    @Before
    public void setUp() {
        site = Site.start();
    }

    @After
    public void tearDown() {
        // stop() shuts the server and its executor thread, so each test gets a fresh site and
        // request log.
        site.stop();
    }

    @Test
    public void startsWithFiveTabsAndTheFirstGridFillsFromTheSite() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.fragment_pager);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);

        assertEquals(5, tabs.getTabCount());
        assertEquals("Search", tabs.getTabAt(4).getText().toString());
        // The cast fails the test with a ClassCastException if page 0 does not hold a
        // FavoriteImagesFragment.
        FavoriteImagesFragment first = (FavoriteImagesFragment) ((MainPagerAdapter) pager.getAdapter()).getLiveItem(0);
        RecyclerView grid = first.getView().findViewById(R.id.listview);
        // The grid fills only after the site has answered, not during setup(), so the count is
        // read once Site.waitFor has seen the adapter hold an item.
        Site.waitFor("the first grid", () -> grid.getAdapter().getItemCount() > 0);

        // 24 is the SiteStandIn page size, so the first page came back full.
        assertEquals(24, grid.getAdapter().getItemCount());
        // The request log is the failure message, so a run with no sorting=favorites search shows
        // every URI the site received.
        assertTrue(site.requests().toString(), site.requests().stream().anyMatch(r -> r.contains("sorting=favorites")));
    }
}
