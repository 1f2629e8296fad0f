/*
 * Checks ImageRepository against a local site started fresh for each test. Search requests must
 * carry the stored filter preferences and the sorting, listed images must link to detail pages
 * whose fields parse, filter preferences must fall back to defaults and survive a save, and empty
 * or failed loads must reach the error callback or return null. Site.start() clears the app's
 * cached repository, so setUp fetches the repository only after it; the site records each request
 * path, which the tests inspect.
 */
package app.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import net.telmeza.wallhaven.Site;
import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.FilterOption;
import net.telmeza.wallhaven.models.Image;
import net.telmeza.wallhaven.models.ImagePage;
import net.telmeza.wallhaven.models.Tag;
import net.telmeza.wallhaven.models.filters.CategoryFilter;
import net.telmeza.wallhaven.models.filters.ResolutionOptions;
import net.telmeza.wallhaven.models.filters.SearchFilters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.net.source.DownloadEntry;
import site.SiteStandIn;

@RunWith(RobolectricTestRunner.class)
public class ImageRepositoryTest {
    private SiteStandIn site;
    private ImageRepository repository;

    @Before
    public void setUp() {
        // Site.start() drops the repository cached by an earlier test and points the app's site
        // setting at the new site, so it must run before getCache.
        site = Site.start();
        repository = WallhavenApplication.getCache();
    }

    @After
    public void tearDown() {
        // Each test gets its own site, and it is stopped here even when an assertion failed.
        site.stop();
    }

    @Test
    public void searchPagesReturnsThatPageForTheFiltersAndSorting() {
        // Only the middle flag is set, which the request below expects as categories=010.
        repository.setPref("categories", new CategoryFilter(false, true, false).toPrefString());
        // The fourth resolution option (index 3); the request and every returned image must carry
        // its value.
        repository.setPrefObject("resolutions", ResolutionOptions.getAll().get(3));
        // Filters are read from the preferences just stored, so those must be set first.
        SearchFilters filters = WallhavenApplication.buildSearchFilters();

        ArrayList<Image> images = repository.searchPages("toplist", 1, filters);

        // Only the most recent request is checked, which is the one this search made.
        String request = site.requests().get(site.requests().size() - 1);
        // purity=100 and an empty ratios value are the defaults shown in
        // filterPreferencesHaveDefaultsAndRoundTrip; the sorting comes from the first argument.
        assertTrue(request, request.startsWith("/search?categories=010&resolutions="
                + ResolutionOptions.getAll().get(3).getValue() + "&purity=100&ratios=&sorting=toplist"));
        assertTrue(request, request.endsWith("&page=1&topRange=1M"));
        assertFalse(images.isEmpty());
        for (Image image : images) {
            // Image resolutions read "width x height" with spaces and option values have none, so
            // "1000 x 700" compares equal to "1000x700" once its spaces are removed.
            assertEquals(ResolutionOptions.getAll().get(3).getValue(), image.getResolution().replace(" ", ""));
            assertEquals(site.address() + "/w/" + image.getImageId(), image.getUrl());
            // The category is read from each image's detail page; with categories=010 every one
            // must be Anime.
            ImagePage page = repository.fetchImagePage(image.getUrl());
            assertEquals("Anime", page.getCategory());
        }
    }

    @Test
    public void queryFindsImagesWithThatTag() {
        // The list is carried out of the anonymous callback through this reference, and it is read
        // straight after the call with no wait.
        AtomicReference<ArrayList> result = new AtomicReference<>();
        repository.searchImagesAsync("search", "#nature", null, 1, WallhavenApplication.buildSearchFilters(),
                new ListCallback() {
                    @Override
                    public void onList(ArrayList infos) {
                        result.set(infos);
                    }

                    // Errors are ignored; a failed search leaves the reference null, so the check
                    // below throws.
                    @Override
                    public void onError(DownloadEntry entry) {
                    }
                });

        // Only the first request, the search, is checked for relevance sorting.
        assertTrue(site.requests().get(0).contains("sorting=relevance"));
        assertFalse(result.get().isEmpty());
        for (Object image : result.get()) {
            ArrayList<String> tags = new ArrayList<>();
            for (Tag tag : repository.fetchImagePage(((Image) image).getUrl()).getTags()) {
                tags.add(tag.getName());
            }
            assertTrue(tags.toString(), tags.contains("nature"));
        }
    }

    @Test
    public void fetchImagePageFillsEveryField() {
        // The first image of the latest listing supplies an id, resolution and url to compare with
        // its page.
        Image image = (Image) repository.searchPages("latest", 1, WallhavenApplication.buildSearchFilters()).get(0);

        ImagePage page = repository.fetchImagePage(image.getUrl());

        assertEquals(image.getImageId(), page.getImageId());
        assertTrue(page.getTitle(), page.getTitle().contains(image.getImageId()));
        assertEquals(Uri.parse(site.address() + "/full/" + image.getImageId() + ".png"), page.getImagePath());
        assertEquals(image.getResolution(), page.getResolution());
        // Splitting on " x " turns "1920 x 1080" into 1920 and 1080, the page's width and height.
        String[] size = image.getResolution().split(" x ");
        assertEquals(Integer.parseInt(size[0]), page.getWidth());
        assertEquals(Integer.parseInt(size[1]), page.getHeight());
        assertEquals("SFW", page.getRating());
        assertFalse(page.getCategory().isEmpty());
        assertFalse(page.getViews().isEmpty());
        // The size is a formatted string ending in iB, such as KiB or MiB.
        assertTrue(page.getSize(), page.getSize().endsWith("iB"));
        assertEquals(site.address() + "/user/" + page.getUploader(), page.getAuthor().getPage().toString());
        assertFalse(page.getTags().isEmpty());
    }

    @Test
    public void filterPreferencesHaveDefaultsAndRoundTrip() {
        SearchFilters defaults = WallhavenApplication.buildSearchFilters();
        assertEquals("111", defaults.getCategories());
        assertEquals("100", defaults.getPurity());
        assertEquals("", defaults.getRatios().getValue());
        assertEquals("", defaults.getResolutions().getValue());

        // Both setPrefObject and savePrefObject store options that buildSearchFilters reads back
        // below.
        repository.setPrefObject("ratios", new FilterOption("16x9", "16:9", false));
        // customResolution is a static option that is changed in place before it is saved.
        FilterOption custom = ResolutionOptions.customResolution;
        custom.setValue("1000x700");
        custom.setLabel("1000x700");
        repository.savePrefObject("resolutions", custom);
        SearchFilters stored = WallhavenApplication.buildSearchFilters();

        assertEquals("16x9", stored.getRatios().getValue());
        assertEquals("1000x700", stored.getResolutions().getValue());
        // The custom flag must survive the round trip, not just the value.
        assertTrue(stored.getResolutions().isCustom());
    }

    @Test
    public void emptyAndFailedLoadsTakeTheErrorPaths() {
        ArrayList<DownloadEntry> errors = new ArrayList<>();
        ListCallback callback = new ListCallback() {
            @Override
            public void onList(ArrayList infos) {
                // Neither load may produce a list.
                throw new AssertionError("no list expected");
            }

            @Override
            public void onError(DownloadEntry entry) {
                errors.add(entry);
            }
        };
        // Page 999 gives an empty result, which must be reported as an error with status 204
        // rather than as an empty list.
        repository.searchPagesAsync("toplist", 999, WallhavenApplication.buildSearchFilters(), callback);
        // Site.start() points the app at this new address, and stopping it at once leaves nothing
        // answering, so the next search fails.
        SiteStandIn gone = Site.start();
        gone.stop();
        repository.searchPagesAsync("toplist", 1, WallhavenApplication.buildSearchFilters(), callback);

        assertEquals(204, errors.get(0).getStatusCode());
        assertEquals(400, errors.get(1).getStatusCode());
        // Exactly two errors means the callback ran once per search by the time of these checks.
        assertEquals(2, errors.size());
        // The synchronous calls return null on failure instead of calling back.
        assertNull(repository.searchPages("toplist", 1, WallhavenApplication.buildSearchFilters()));
        assertNull(repository.fetchImagePage(gone.address() + "/w/abc123"));
    }
}
