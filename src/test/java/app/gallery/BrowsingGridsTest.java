/*
 * Robolectric tests for the favourites, latest and toplist grids at pager positions 0, 1 and 2,
 * run against the site started by Site.start(). Each test builds MainActivity, takes the live
 * RandomizedGridFragment from MainPagerAdapter and polls with Site.waitFor until the grid fills.
 * The helpers filter the site's recorded request paths by sorting and read their page parameter,
 * so the checks compare the pages requested with the fragment's getRandomValue.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.Site;
import net.telmeza.wallhaven.activities.ImageDetailsActivity;
import net.telmeza.wallhaven.activities.MainActivity;
import net.telmeza.wallhaven.base.RandomizedGridFragment;
import net.telmeza.wallhaven.base.WallhavenApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.shared.core.adapters.MainPagerAdapter;
import site.SiteStandIn;

@RunWith(RobolectricTestRunner.class)
public class BrowsingGridsTest {
    /**
     * Captures the page number of a request, e.g. "/search?sorting=toplist&page=7&topRange=1M"
     * gives 7; the [?&] before it keeps a parameter that merely ends in "page" from matching.
     */
    private static final Pattern PAGE = Pattern.compile("[?&]page=(\\d+)");

    private SiteStandIn site;
    private MainActivity activity;

    @Before
    public void setUp() {
        site = Site.start();
        // Written before any activity is built, so the first search already sends categories=110,
        // as the toplist test expects.
        WallhavenApplication.getCache().setPref("categories", "110");
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void toplistStartsAtTheRandomPagePagesRefreshesAndOpensDetails() {
        RandomizedGridFragment toplist = startAndWaitForGrid(2);
        RecyclerView grid = toplist.recyclerView;

        String request = requests("sorting=toplist").get(0);
        // Only the ends of the path are fixed, because the page parameter between them varies with
        // the random value.
        assertTrue(request, request.startsWith("/search?categories=110&resolutions=&purity=100&ratios=&sorting=toplist"));
        assertTrue(request, request.endsWith("&topRange=1M"));
        assertEquals(24, grid.getAdapter().getItemCount());
        assertOpensDetailsAndPagesOn(toplist, "sorting=toplist");

        SwipeRefreshLayout swipe = toplist.getView().findViewById(R.id.swipe_container);
        // The layout calls its listener once the spinner has settled, which needs real graphics
        // here; the listener it holds is called as it would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Waiting for 24 rather than 48 shows the refresh replaced the two pages loaded by
        // scrolling instead of adding to them.
        Site.waitFor("the refreshed grid", () -> grid.getAdapter().getItemCount() == 24 && !swipe.isRefreshing());
        int refreshed = toplist.getRandomValue();
        assertEquals(Integer.valueOf(refreshed), last(pages("sorting=toplist")));

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Selecting the toplist tab makes the toolbar refresh button act on this grid rather than
        // the one shown at start.
        tabs.getTabAt(2).view.performClick();
        // Counting first lets the wait tell a new toplist request from those already made.
        int before = requests("sorting=toplist").size();
        activity.findViewById(R.id.refresh_button).performClick();
        // Read right after the click: the test expects the new random value to be set before its
        // request reaches the site.
        int random = toplist.getRandomValue();
        Site.waitFor("the random page", () -> requests("sorting=toplist").size() > before && !swipe.isRefreshing());
        // The button has to move to another page than the one the swipe refresh chose.
        assertNotEquals(refreshed, random);
        assertEquals(Integer.valueOf(random), last(pages("sorting=toplist")));
        assertEquals(24, grid.getAdapter().getItemCount());
    }

    @Test
    public void latestSortsByDateWithoutRangeAndPagesOn() {
        RandomizedGridFragment latest = startAndWaitForGrid(1);

        assertOpensDetailsAndPagesOn(latest, "sorting=date_added");
        // Date sorting sends no topRange, unlike the favourites and toplist grids, which send
        // topRange=1M.
        assertFalse(requests("sorting=date_added").get(0).contains("topRange"));
    }

    @Test
    public void favouritesSortByFavouritesWithinAMonthPageOnAndHoldTheRefreshButtonAtStart() {
        // Position 0 is the grid shown at start, so the refresh button below acts on it with no
        // tab selected.
        RandomizedGridFragment favourites = startAndWaitForGrid(0);

        assertOpensDetailsAndPagesOn(favourites, "sorting=favorites");
        assertTrue(requests("sorting=favorites").get(0).endsWith("&topRange=1M"));

        int before = requests("sorting=favorites").size();
        activity.findViewById(R.id.refresh_button).performClick();
        Site.waitFor("the random page", () -> requests("sorting=favorites").size() > before);
        assertEquals(Integer.valueOf(favourites.getRandomValue()), last(pages("sorting=favorites")));
    }

    @Test
    public void failedLoadsShowTheErrorPanelWhoseLinksRetryAndCheckTheSite() {
        // Stopped before the activity is built, so the very first toplist load fails.
        site.stop();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.fragment_pager);
        RandomizedGridFragment toplist = (RandomizedGridFragment) ((MainPagerAdapter) pager.getAdapter()).getLiveItem(2);
        View panel = toplist.getView().findViewById(R.id.error_layout);
        TextView message = panel.findViewById(R.id.error_backend_textview_message);
        TextView status = panel.findViewById(R.id.error_backend_textview_status);
        TextView checkSite = panel.findViewById(R.id.error_backend_textview_check_backend);

        // Three rounds of failure: the check-site link stays hidden on the first two and shows on
        // the third.
        for (int failure = 1; failure <= 3; failure++) {
            Site.waitFor("failure " + failure, () -> {
                // Each poll advances the main looper by a second so posted and delayed work runs
                // and the failure can reach the panel.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return panel.getVisibility() == View.VISIBLE;
            });
            assertEquals("400 Exception", status.getText().toString());
            assertEquals(View.GONE, toplist.recyclerView.getVisibility());
            assertEquals(failure < 3 ? View.GONE : View.VISIBLE, checkSite.getVisibility());
            if (failure < 3) {
                tapLink(message);
                // Tapping the message link retries and hides the panel at once, before the next
                // failure shows it again.
                assertEquals(View.GONE, panel.getVisibility());
            }
        }
        tapLink(checkSite);
        // The check-site link starts an ACTION_VIEW intent whose data is the site's address.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(site.address(), browser.getDataString());

        // A new instance: from here on requests() reads only its log, and tearDown stops it.
        site = Site.start();
        tapLink(message);
        Site.waitFor("the grid", () -> toplist.adapter != null && toplist.adapter.getItemCount() == 24);
        // Exactly one toplist request reached the restarted site, and it asked for the fragment's
        // random page.
        assertEquals(List.of(toplist.getRandomValue()), pages("sorting=toplist"));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, toplist.recyclerView.getVisibility());
    }

    /**
     * A tap opens the item's page in the details; the first page is the random one, and scrolling
     * near the end appends the page after it.
     */
    private void assertOpensDetailsAndPagesOn(RandomizedGridFragment grid, String sorting) {
        // Position 0 has a view holder only once the grid is laid out, which startAndWaitForGrid
        // waits for.
        grid.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Details open for a result, with the tapped image's page URL as the intent data.
        assertEquals(grid.adapter.getItem(0).getUrl(), details.getDataString());

        int offset = grid.getRandomValue();
        assertEquals(List.of(offset), pages(sorting));
        String first = grid.adapter.getItem(0).getImageId();

        grid.recyclerView.scrollBy(0, 100000);
        Site.waitFor("the next page", () -> grid.adapter.getItemCount() == 48);

        // Only the first two are checked, so more pages loaded meanwhile don't fail the test.
        assertEquals(List.of(offset, offset + 1), pages(sorting).subList(0, 2));
        // An unchanged first item shows the earlier results were kept, not reloaded.
        assertEquals(first, grid.adapter.getItem(0).getImageId());
    }

    /** Taps the link in a text view, as its link movement method does. */
    private static void tapLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    private RandomizedGridFragment startAndWaitForGrid(int page) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.fragment_pager);
        RandomizedGridFragment grid = (RandomizedGridFragment) ((MainPagerAdapter) pager.getAdapter()).getLiveItem(page);
        // Laid-out children are needed as well as items, because callers look up view holders by
        // position.
        Site.waitFor("the grid", () -> grid.adapter != null && grid.adapter.getItemCount() > 0
                && grid.recyclerView.getChildCount() > 0);
        return grid;
    }

    private List<String> requests(String part) {
        List<String> matching = new ArrayList<>();
        for (String request : site.requests()) {
            if (request.startsWith("/search?") && request.contains(part)) {
                matching.add(request);
            }
        }
        return matching;
    }

    private List<Integer> pages(String part) {
        List<Integer> pages = new ArrayList<>();
        for (String request : requests(part)) {
            Matcher m = PAGE.matcher(request);
            // Every matching request must carry a page parameter; one without it fails here.
            assertTrue(request, m.find());
            pages.add(Integer.parseInt(m.group(1)));
        }
        return pages;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
