/*
 * Exercises MainActivity's filter drawer under Robolectric against a SiteStandIn: the category
 * switches and their rule that one stays on, the ratio and resolution spinners with saved choices,
 * the custom-resolution dialog, the reload of the first three grids when the drawer closes, and
 * the drawer menu items. Tests seed preferences through WallhavenApplication's cache before
 * start() builds the activity, and the assertions then check that the drawer shows them. frames()
 * advances the main looper so posted UI work runs. The remaining helpers search the view tree, the
 * fragment manager and the site's request log.
 */
package net.telmeza.wallhaven.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import de.psdev.licensesdialog.LicensesDialogFragment;

import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.Site;
import net.telmeza.wallhaven.activities.MainActivity;
import net.telmeza.wallhaven.models.filters.RatioOptions;
import net.telmeza.wallhaven.models.filters.ResolutionOptions;
import net.telmeza.wallhaven.models.filters.SearchFilters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.gallery.ResolutionDialog;
import app.shared.core.adapters.MainPagerAdapter;
import site.SiteStandIn;

@RunWith(RobolectricTestRunner.class)
public class DrawerFiltersTest {
    private SiteStandIn site;
    private MainActivity activity;

    @Before
    public void setUp() {
        site = Site.start();
        // Robolectric's spinner otherwise tells the listener of a selection once more itself.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // Clearing the property keeps it from reaching other test classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        site.stop();
    }

    @Test
    public void categorySwitchesKeepOneOnAndWarnOnTheSecondTry() {
        // The flags are read in order as general, anime, people, so 101 means general and people
        // on and anime off, as the checks below confirm.
        WallhavenApplication.getCache().setPref("categories", "101");
        start();
        SwitchCompat general = activity.findViewById(R.id.switch_filter_boards_general);
        SwitchCompat anime = activity.findViewById(R.id.switch_filter_boards_anime);
        SwitchCompat people = activity.findViewById(R.id.switch_filter_boards_people);
        assertTrue(general.isChecked());
        assertFalse(anime.isChecked());
        assertTrue(people.isChecked());

        general.performClick();
        assertFalse(general.isChecked());
        // People is now the only category on, so switching it off is refused: it stays checked,
        // and on this first try no warning appears.
        people.performClick();
        frames();
        assertTrue(people.isChecked());
        assertNull(warning());

        // A second refused try must show the warning, which warning() finds anywhere in the
        // window.
        people.performClick();
        frames();
        assertTrue(people.isChecked());
        assertNotNull(warning());
    }

    @Test
    public void spinnersShowTheOptionsAndTheSavedChoices() {
        // Index 2 of RatioOptions.getAll() is the option shown as 16:10, per the assertion below.
        WallhavenApplication.getCache().setPrefObject("ratios", RatioOptions.getAll().get(2));
        WallhavenApplication.getCache().setPref("resolutions", "3440x1440");
        start();
        Spinner ratio = activity.findViewById(R.id.filter_aspect_ratio_spinner);
        Spinner resolution = activity.findViewById(R.id.filter_resolution_spinner);

        assertEquals(RatioOptions.getAll().size(), ratio.getCount());
        assertEquals("16:10", ratio.getSelectedItem().toString());
        assertEquals(ResolutionOptions.getAll().size(), resolution.getCount());
        // Position 3 depends on the order of ResolutionOptions.getAll().
        assertEquals("1920x1080", resolution.getItemAtPosition(3).toString());
        assertEquals("3440x1440\u2026", resolution.getSelectedItem().toString());
        assertTrue(resolutionDialogs().isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void customResolutionAndClosingTheDrawerReloadEveryGridWithTheNewFilters() {
        start();
        List<SwipeRefreshLayout> grids = new ArrayList<>();
        ViewPager pager = activity.findViewById(R.id.fragment_pager);
        // Pages 0 to 2 match the three sortings checked at the end; each SwipeRefreshLayout shows
        // whether its grid is loading.
        for (int page = 0; page < 3; page++) {
            grids.add(((MainPagerAdapter) pager.getAdapter()).getLiveItem(page).getView().findViewById(R.id.swipe_container));
        }
        Site.waitFor("the grids", () -> grids.stream().noneMatch(SwipeRefreshLayout::isRefreshing));
        // Waiting for the first loads to end makes this count a clean baseline, so any request
        // after it comes from the reload.
        int before = site.requests().size();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening and closing the drawer with no change must not start a reload, so no grid may be
        // refreshing afterwards.
        drawer.openDrawer(GravityCompat.START, false);
        drawer.closeDrawer(GravityCompat.START, false);
        frames();
        assertTrue(grids.stream().noneMatch(SwipeRefreshLayout::isRefreshing));

        drawer.openDrawer(GravityCompat.START, false);
        Spinner resolution = activity.findViewById(R.id.filter_resolution_spinner);
        // The last spinner item opens the custom-resolution dialog, and exactly one must be added.
        resolution.setSelection(resolution.getCount() - 1);
        frames();
        assertEquals(1, resolutionDialogs().size());
        Dialog dialog = resolutionDialogs().get(0).getDialog();
        EditText width = dialog.findViewById(R.id.custom_res_width);
        EditText height = dialog.findViewById(R.id.custom_res_height);
        assertEquals("720", width.getText().toString());
        assertEquals("1280", height.getText().toString());
        width.setText("3440");
        height.setText("1440");
        // Confirming closes the dialog, and the spinner then shows the typed size with the
        // ellipsis, like a saved custom value.
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        frames();
        assertTrue(resolutionDialogs().isEmpty());
        assertEquals("3440x1440\u2026", resolution.getSelectedItem().toString());
        ((SwitchCompat) activity.findViewById(R.id.switch_filter_boards_people)).performClick();
        // With people switched off, closing the drawer stores the filters and reloads the grids,
        // which the saved categories (110) and the new requests below confirm.
        drawer.closeDrawer(GravityCompat.START, false);
        frames();

        SearchFilters saved = WallhavenApplication.buildSearchFilters();
        assertEquals("110", saved.getCategories());
        assertEquals("3440x1440", saved.getResolutions().getValue());
        // Each grid must send a new search with its own sorting. Only requests after the baseline
        // count, and the first must begin with the new categories and resolution in that order.
        for (String sorting : new String[]{"sorting=favorites", "sorting=date_added", "sorting=toplist"}) {
            Site.waitFor(sorting, () -> requests(sorting, before).size() > 0);
            String next = requests(sorting, before).get(0);
            assertTrue(next, next.startsWith("/search?categories=110&resolutions=3440x1440&"));
        }
    }

    @Test
    public void drawerMenuOpensTheStoreOrBrowserThePrivacyPolicyAndTheLicences() {
        start();
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        ShadowActivity shadow = shadowOf(activity);

        menu.performIdentifierAction(R.id.menu_item_rate, 0);
        assertEquals("market://details?id=net.telmeza.wallhaven", shadow.getNextStartedActivity().getDataString());
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // that no activity resolves. The market: link now fails, and the rate item must fall back
        // to the http store page that the browser registered below can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // The browser only needs an ACTION_VIEW filter with the DEFAULT category and the http
        // scheme to resolve the fallback link.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        menu.performIdentifierAction(R.id.menu_item_rate, 0);
        assertEquals("http://play.google.com/store/apps/details?id=net.telmeza.wallhaven",
                shadow.getNextStartedActivity().getDataString());

        menu.performIdentifierAction(R.id.menu_item_privacy, 0);
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://developer.example/wallhaven/privacy-policy/", privacy.getDataString());

        menu.performIdentifierAction(R.id.menu_item_licenses, 0);
        // The licence dialog is a fragment, which is added only once the looper runs the pending
        // transaction.
        frames();
        DialogFragment licences = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LicensesDialogFragment).findFirst().get();
        WebView notices = (WebView) find(licences.getDialog().getWindow().getDecorView(), v -> v instanceof WebView);
        // The notices reach the WebView through loadDataWithBaseURL, so the shadow's last call
        // holds the HTML, and each named library must appear in it.
        String html = shadowOf(notices).getLastLoadDataWithBaseURL().data;
        for (String name : new String[]{"Glide", "OkHttp", "jsoup", "Calligraphy", "PhotoView", "LicensesDialog"}) {
            assertTrue(name, html.contains(name));
        }
    }

    private void start() {
        // setup() takes the activity through create, start, resume and visible before pending
        // main-looper work runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        frames();
    }

    private static void frames() {
        // Moves the paused main looper's clock 100 ms ahead and runs tasks due by then; tasks
        // posted further ahead stay pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private List<ResolutionDialog> resolutionDialogs() {
        // Lists the ResolutionDialog fragments currently added, so an empty list means the dialog
        // is closed or was never opened.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ResolutionDialog).map(f -> (ResolutionDialog) f).collect(Collectors.toList());
    }

    /** The site's search requests since the first `from` requests, that contain part. */
    private List<String> requests(String part, int from) {
        List<String> all = site.requests();
        List<String> matching = new ArrayList<>();
        // from must not exceed the log size, which holds because the site only appends to its log.
        for (String request : all.subList(from, all.size())) {
            if (request.startsWith("/search?") && request.contains(part)) {
                matching.add(request);
            }
        }
        return matching;
    }

    /** The first view under root, depth first, that matches. */
    private static View find(View root, Predicate<View> matches) {
        if (matches.test(root)) {
            return root;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View warning() {
        // Matches the exact warning string anywhere under the decor view, whatever container shows
        // it; null means the warning is not showing.
        String text = activity.getString(R.string.you_must_have_at_least_one_category_checked);
        return find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }
}
