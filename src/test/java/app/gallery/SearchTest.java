/*
 * Robolectric tests of the search tab at pager position 4, run against the site started by
 * Site.start(): a typed query, a failing search retried through the error panel, and a tag tapped
 * in the details screen. Searches start from the editor's IME search action and are checked
 * through the site's recorded request paths, which end with the page and the query. The tag test
 * drives two activities by hand: MainActivity is paused and stopped, details are built from the
 * intent it started, and the result is handed back before main resumes.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.Site;
import net.telmeza.wallhaven.activities.ImageDetailsActivity;
import net.telmeza.wallhaven.activities.MainActivity;
import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.Image;
import net.telmeza.wallhaven.models.Tag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

import app.shared.core.adapters.MainPagerAdapter;
import site.SiteStandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SiteStandIn site;

    @Before
    public void setUp() {
        site = Site.start();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void searchActionLoadsPagesAndTheBoxClearsAndReturns() {
        // Tab 4 is selected so the search page is the one shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).select();
        SearchFragment search = (SearchFragment) page(main, 4);
        EditText box = search.getView().findViewById(R.id.quick_return_edittext);
        View clear = search.getView().findViewById(R.id.quick_return_edittext_clear);
        View quickReturn = search.getView().findViewById(R.id.quick_return_view);
        RecyclerView grid = search.getView().findViewById(R.id.listview);

        box.performClick();
        box.requestFocus();
        box.setText("nature");
        // The IME search action, not a button, sends the query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Site.waitFor("the results", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 24);
        assertTrue(site.requests().toString(), site.requests().stream()
                .anyMatch(r -> r.contains("sorting=relevance") && r.endsWith("&page=1&q=nature")));
        // The search is also logged under the Answers tag as "search <query>".
        assertTrue(ShadowLog.getLogsForTag("Answers").stream().anyMatch(l -> l.msg.equals("search nature")));

        // Scrolling to item 20 of 24 is near enough to the end to load page 2.
        grid.scrollToPosition(20);
        Site.waitFor("page 2", () -> grid.getAdapter().getItemCount() == 48);
        assertTrue(site.requests().stream().anyMatch(r -> r.endsWith("&page=2&q=nature")));

        // Scrolling the list down by 300 pixels slides the quick-return bar fully out, to minus
        // its height.
        grid.scrollBy(0, 300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-search.quickReturnHeight, quickReturn.getTranslationY(), 0);
        // A zero height would let the check above pass without any sliding.
        assertTrue(search.quickReturnHeight > 0);
        box.performClick();
        // Tapping the box brings the bar back; 400 ms lets the animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, quickReturn.getTranslationY(), 0);

        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", box.getText().toString());
        // Clearing keeps focus in the box and hides the button again.
        assertTrue(box.hasFocus());
        assertEquals(View.GONE, clear.getVisibility());

        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult details = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        // The details intent carries the tapped result's page URL; the position comes from the
        // child view, not a fixed index.
        assertEquals(search.adapter.getItem(grid.getChildAdapterPosition(grid.getChildAt(0))).getUrl(),
                details.intent.getDataString());
        assertEquals(13134, details.requestCode);
    }

    @Test
    public void failedSearchShowsTheErrorPanelWhoseLinkRetries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchFragment search = (SearchFragment) page(main, 4);
        EditText box = search.getView().findViewById(R.id.quick_return_edittext);
        RecyclerView grid = search.getView().findViewById(R.id.listview);
        View errorPanel = search.getView().findViewById(R.id.error_layout);
        TextView message = search.getView().findViewById(R.id.error_backend_textview_message);
        View checkSite = search.getView().findViewById(R.id.error_backend_textview_check_backend);
        // Stopped only after the views are looked up, so the search below fails.
        site.stop();

        box.setText("city");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Three failures in a row; the check-site link is hidden on the first two and shown on the
        // third.
        for (int tries = 1; tries <= 3; tries++) {
            Site.waitFor("error " + tries, () -> {
                // Each poll advances the main looper 100 ms so pending and delayed work runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return errorPanel.getVisibility() == View.VISIBLE;
            });
            assertEquals(View.GONE, grid.getVisibility());
            assertEquals(tries < 3 ? View.GONE : View.VISIBLE, checkSite.getVisibility());
            if (tries == 3) {
                // Restarted before the third retry tap, so that retry reaches the site and
                // succeeds.
                site = Site.start();
            }
            ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        }

        // The retry loads page one of the query, and the panel and grid swap back.
        Site.waitFor("the results", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 24);
        assertEquals(View.GONE, errorPanel.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTrue(site.requests().toString(), site.requests().stream().anyMatch(r -> r.endsWith("&page=1&q=city")));
    }

    @Test
    public void tappingATagInDetailsSearchesItOnTheSearchTab() {
        // A controller rather than a plain activity, since main has to be stopped, restarted and
        // resumed around the details screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.fragment_pager);
        RecyclerView favourites = page(main, 0).getView().findViewById(R.id.listview);
        Site.waitFor("the first grid", () -> favourites.getAdapter() != null && favourites.getChildCount() > 0);

        favourites.getChildAt(0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        controller.pause().stop();
        // Details are built from the very intent main started, so they show the tapped image.
        ImageDetailsActivity details = Robolectric.buildActivity(ImageDetailsActivity.class, opened.intent).setup().get();
        TableLayout tags = details.findViewById(R.id.image_details_tags_table);
        Site.waitFor("the tags", () -> tags.getChildCount() > 0);
        TextView tag = (TextView) ((TableRow) tags.getChildAt(0)).getChildAt(0);
        tag.performClick();
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        controller.restart();
        // The result is delivered to main against the intent it started.
        shadowOf(main).receiveResult(opened.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        controller.resume();

        SearchFragment search = (SearchFragment) page(main, 4);
        RecyclerView grid = search.getView().findViewById(R.id.listview);
        // The result switches the pager to the search tab and puts the tag's text in the box.
        assertEquals(4, pager.getCurrentItem());
        assertEquals(tag.getText().toString(), ((EditText) search.getView().findViewById(R.id.quick_return_edittext)).getText().toString());
        Site.waitFor("the tag's images", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // The shown tag has a one-character prefix before the name, so it is dropped for
        // comparison.
        String name = tag.getText().toString().substring(1);
        for (Image image : search.adapter.getImages()) {
            ArrayList<String> names = new ArrayList<>();
            // Each result's tags come from its image page through the app cache; every result must
            // carry the searched tag.
            for (Tag each : WallhavenApplication.getCache().fetchImagePage(image.getUrl()).getTags()) {
                names.add(each.getName());
            }
            assertTrue(image.getUrl() + " " + names, names.contains(name));
        }
    }

    private static androidx.fragment.app.Fragment page(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.fragment_pager);
        return ((MainPagerAdapter) pager.getAdapter()).getLiveItem(position);
    }
}
