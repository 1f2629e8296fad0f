/*
 * Each test starts a fresh site, lays out external storage as on a device, serves MediaStore from
 * memory and grants storage permissions, then drives MainActivity and ImageDetailsActivity under
 * Robolectric. DownloadManager never runs for real. Tests wait until its shadow has recorded a
 * request, and completeDownload then checks the request's source and destination, writes the file
 * and broadcasts completion; after that the save label, media scan and grid marks are checked.
 * startMain and openFromGrid set the main controller and the grid field that the other helpers
 * read.
 */
package net.telmeza.wallhaven.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.telmeza.wallhaven.MediaStoreStandIn;
import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.Site;
import net.telmeza.wallhaven.Storage;
import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.Image;
import net.telmeza.wallhaven.models.ImagePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.adapters.ImageAdapter;
import app.adapters.ImageListView;
import app.gallery.SearchFragment;
import app.shared.core.adapters.MainPagerAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import site.SiteStandIn;

/**
 * Image details (opened from a grid item or a link), saving from details and from a grid item, and
 * set-as, against the site stand-in. The tall screen keeps several grid items laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1000dp")
public class ImageDetailsActivityTest {
    private SiteStandIn site;
    /**
     * Set by startMain; openFromGrid and the cleanup test drive its lifecycle.
     */
    private ActivityController<MainActivity> main;
    /**
     * The first pager page's grid, set by startMain and read by item, markedSaved and
     * openFromGrid.
     */
    private RecyclerView grid;

    @Before
    public void setUp() {
        // The site comes first, because starting it drops the cached repository and points the app
        // at the new address.
        site = Site.start();
        // Puts Pictures under the storage root that the FileProvider shares, so a saved file can
        // be turned into a content Uri for set-as.
        Storage.likeADevice();
        // MediaStore queries and deletes made during the test go to an empty in-memory table.
        MediaStoreStandIn.install();
        // Granted before any activity starts, so the app's storage permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void detailsFromAGridItemShowThePageAndItsActions() throws Exception {
        // an app that takes shared text
        ComponentName compose = new ComponentName("com.example.messages", "com.example.messages.Compose");
        // Registering this activity with a SEND filter for text/plain gives the share submenu at
        // least one target, which the test picks below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(compose);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(compose, sends);
        startMain();
        ImageDetailsActivity details = openFromGrid(0);
        String url = details.getIntent().getDataString();
        // The page is fetched again directly, to give the values the screen must show.
        ImagePage page = WallhavenApplication.getCache().fetchImagePage(url);

        assertEquals(page.getResolution(), text(details, R.id.image_details_resolution));
        assertEquals(page.getCategory(), text(details, R.id.image_details_category));
        assertEquals(page.getRating(), text(details, R.id.image_details_rating));
        assertEquals(page.getViews(), text(details, R.id.image_details_views));
        assertEquals(page.getSize(), text(details, R.id.image_details_size));
        assertEquals(page.getUploader(), text(details, R.id.image_details_source));
        ViewGroup tags = details.findViewById(R.id.image_details_tags_table);
        // There is one row per tag, and each row starts with the tag name after a #.
        assertEquals(page.getTags().size(), tags.getChildCount());
        assertEquals("#" + page.getTags().get(0).getName(), ((TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0)).getText().toString());
        // The full image was requested from the site and has reached the image view.
        assertTrue(site.requests().contains("/full/" + page.getImageId() + ".png"));
        assertTrue(details.imageView.getDrawable() != null);

        // Tapping the uploader opens the author's page.
        details.findViewById(R.id.image_details_source).performClick();
        assertEquals(page.getAuthor().getPage(), shadowOf(details).getNextStartedActivity().getData());

        Menu menu = details.getToolbar().getMenu();
        MenuItem share = menu.findItem(R.id.action_share);
        // Opening the share item builds its submenu of targets; picking the first one sends the
        // page url as text.
        menu.performIdentifierAction(R.id.action_share, 0);
        share.getSubMenu().performIdentifierAction(share.getSubMenu().getItem(0).getItemId(), 0);
        Intent shared = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(url, shared.getStringExtra(Intent.EXTRA_TEXT));

        // Open views the page url itself.
        menu.performIdentifierAction(R.id.action_open, 0);
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(url), open.getData());

        // The button enters fullscreen, and each tap on the image then toggles it.
        details.fullscreenButton.performClick();
        assertFullscreen(details, true);
        tap(details.imageView);
        assertFullscreen(details, false);
        tap(details.imageView);
        assertFullscreen(details, true);
        // The first back only leaves fullscreen; the second back closes the screen.
        details.onBackPressed();
        assertFullscreen(details, false);
        assertFalse(details.isFinishing());
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    @Test
    public void aViewLinkOpensThePageAndAFailedLoadSaysSo() {
        // A known id is taken from the first latest image, and its page is fetched directly for
        // the expected values.
        ImagePage page = WallhavenApplication.getCache().fetchImagePage(site.address() + "/w/"
                + ((Image) WallhavenApplication.getCache().searchPages("latest", 1, WallhavenApplication.buildSearchFilters()).get(0)).getImageId());
        // Opened through a VIEW intent for the page url, as from a link rather than from the grid.
        ImageDetailsActivity details = Robolectric.buildActivity(ImageDetailsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(site.address() + "/w/" + page.getImageId()))).setup().get();
        // The loader is hidden once the image has loaded.
        Site.waitFor("the image", () -> details.loader.getVisibility() == View.GONE);
        assertEquals(page.getResolution(), text(details, R.id.image_details_resolution));
        assertEquals(page.getUploader(), text(details, R.id.image_details_source));

        // a page the site doesn't have: the details screen stays open, with nothing to show
        ImageDetailsActivity unknown = Robolectric.buildActivity(ImageDetailsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(site.address() + "/w/zz404q"))).setup().get();
        AtomicBoolean loaded = new AtomicBoolean();
        unknown.backgroundHandler.post(() -> loaded.set(true)); // runs after the queued page loads
        Site.waitFor("the unknown page", loaded::get);
        assertFalse(unknown.isFinishing());
        assertEquals("", text(unknown, R.id.image_details_resolution));

        // With the site stopped, the load fails and the activity reports the status and the
        // message in a toast, "400: Exception".
        site.stop();
        Robolectric.buildActivity(ImageDetailsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(site.address() + "/w/" + page.getImageId()))).setup();
        Site.waitFor("the error", () -> ShadowToast.getLatestToast() != null);
        assertEquals("400: Exception", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveFromDetailsDownloadsTheImageAndTheGridMarksIt() throws Exception {
        startMain();
        ImageDetailsActivity details = openFromGrid(0);
        ImagePage page = WallhavenApplication.getCache().fetchImagePage(details.getIntent().getDataString());
        Button save = details.findViewById(R.id.toolbar_save);

        // Save queues one DownloadManager request and shows the saving label until that download
        // completes.
        save.performClick();
        Site.waitFor("the download request", () -> shadowOf(downloads()).getRequestCount() == 1);
        assertEquals(details.getString(R.string.saving), save.getText().toString());
        // Once completeDownload has written the file and broadcast completion, the label reads
        // saved and the file has been passed to the media scanner.
        File file = completeDownload(page);

        assertEquals(details.getString(R.string.saved), save.getText().toString());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().toString(),
                ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        // Resuming MainActivity lets the grid refresh its marks: the saved item becomes marked and
        // its neighbour stays unmarked.
        details.finish();
        main.resume();
        Site.waitFor("the grid to mark the saved image", () -> markedSaved(0));
        assertFalse(markedSaved(1));

        // Reopening the saved image shows it as saved at once, and no second download is queued.
        ImageDetailsActivity again = openFromGrid(0);
        assertEquals(details.getString(R.string.saved), ((Button) again.findViewById(R.id.toolbar_save)).getText().toString());
        assertEquals(1, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void aGridItemsSaveActionDownloadsThatImage() throws Exception {
        startMain();
        // Item 1 is used rather than 0, so the mark must land on the item whose button was
        // pressed.
        String url = item(1).getUrl();

        // The grid item's own save button downloads that image without opening details.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_image_save_button).performClick();
        Site.waitFor("the download request", () -> shadowOf(downloads()).getRequestCount() == 1);
        completeDownload(WallhavenApplication.getCache().fetchImagePage(url));
        Site.waitFor("the grid to mark the saved image", () -> markedSaved(1));
        assertFalse(markedSaved(0));
    }

    @Test
    public void aSaveWithNoImagePageOrAnsweredAfterTheScreenClosedSavesNothing() {
        startMain();
        // The grid fragments are the pager's live items; item 0 is asked for a download directly.
        MainPagerAdapter pages = (MainPagerAdapter) ((ViewPager) main.get().findViewById(R.id.fragment_pager)).getAdapter();
        ((ImageListView) pages.getLiveItem(0)).requestDownload(Image.create("zz404q", "", site.address() + "/w/zz404q", ""));
        // An image whose page the site doesn't have can't be saved, and the app answers with this
        // toast.
        Site.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Couldn't save image", ShadowToast.getTextOfLatestToast());

        // A real page to hand to the grids' message handlers.
        ImagePage page = WallhavenApplication.getCache().fetchImagePage(item(0).getUrl());
        // Pager items 0, 1, 2 and 4 are kept so they can get messages after the activity is gone.
        List<Fragment> grids = List.of(pages.getLiveItem(0), pages.getLiveItem(1), pages.getLiveItem(2), pages.getLiveItem(4));
        // MainActivity is destroyed first, so the messages below arrive after the screen has
        // closed.
        main.pause().stop().destroy();
        // Each grid gets a message carrying the page, with what set to 133 for SearchFragment and
        // 131 for the others; none of them may start a download.
        for (Fragment grid : grids) {
            ((Handler.Callback) grid).handleMessage(Message.obtain(null, grid instanceof SearchFragment ? 133 : 131, page));
        }
        assertEquals(0, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void setAsSavesIfNeededThenOffersTheFile() throws Exception {
        startMain();
        ImageDetailsActivity details = openFromGrid(0);
        ImagePage page = WallhavenApplication.getCache().fetchImagePage(details.getIntent().getDataString());

        // Set-as on an unsaved image downloads it first, and no chooser appears until that
        // download completes.
        details.setAsButton.performClick();
        Site.waitFor("the download request", () -> shadowOf(downloads()).getRequestCount() == 1);
        assertNull(shadowOf(details).getNextStartedActivity());
        File file = completeDownload(page);
        // After completion the chooser offers the saved file.
        assertSetAs(shadowOf(details).getNextStartedActivity(), details, file);

        // A second set-as finds the file already saved: the chooser comes without a new request.
        details.setAsButton.performClick();
        Site.waitFor("the chooser", () -> shadowOf(details).peekNextStartedActivity() != null);
        assertSetAs(shadowOf(details).getNextStartedActivity(), details, file);
        assertEquals(1, shadowOf(downloads()).getRequestCount());
    }

    private void startMain() {
        // setup runs the whole lifecycle from create to resume.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = main.get().findViewById(R.id.fragment_pager);
        // The wait needs more than one child laid out, so items 0 and 1 both have view holders.
        grid = ((MainPagerAdapter) pager.getAdapter()).getLiveItem(0).getView().findViewById(R.id.listview);
        Site.waitFor("the first grid", () -> grid.getAdapter() != null && grid.getChildCount() > 1);
    }

    /** Taps a grid item; MainActivity pauses as the details screen comes up. */
    private ImageDetailsActivity openFromGrid(int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click only records the started intent; the details screen is built from it by hand.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ImageDetailsActivity details = Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
        Site.waitFor("the image", () -> details.loader.getVisibility() == View.GONE);
        return details;
    }

    private Image item(int position) {
        // The grid's adapter wraps the ImageAdapter in an animation adapter, so the images are
        // read from the wrapped one.
        RecyclerView.Adapter<?> adapter = ((AlphaInAnimationAdapter) grid.getAdapter()).getWrappedAdapter();
        return ((ImageAdapter) adapter).getItem(position);
    }

    /** Whether the grid item shows its image as saved. */
    private boolean markedSaved(int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame, to lay the grid out
        // The holder is null when the item isn't laid out, and that counts as not marked.
        RecyclerView.ViewHolder item = grid.findViewHolderForAdapterPosition(position);
        return item != null && item.itemView.findViewById(R.id.item_image_save_button).isSelected();
    }

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Does what DownloadManager does with the latest request: checks it asks for the page's full
     * image into Pictures/Wallhaven/<id>.<ext>, writes the file there and reports it complete.
     */
    private static File completeDownload(ImagePage page) throws Exception {
        // The shadow numbers requests from 0 in the order they are queued, so the latest is the
        // count minus one, e.g. 0 for the first save.
        long id = shadowOf(downloads()).getRequestCount() - 1;
        // Shadow.extract exposes the request's recorded uri and destination.
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(downloads()).getRequest(id));
        assertEquals(page.getImagePath(), request.getUri());
        File file = new File(request.getDestination().getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Wallhaven/" + page.getImageId() + ".png"), file);
        // The content doesn't matter here, only that a file exists at the destination.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // The broadcast carries the id of the request being completed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling runs the app's receiver and what it posts, so the saved state is in place on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    private static void assertSetAs(Intent chooser, Context context, File file) throws Exception {
        // The chooser wraps the actual set-as intent as its EXTRA_INTENT.
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The chosen app needs read permission on the content Uri.
        assertTrue((setAs.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The Uri must come from the app's FileProvider authority for the saved file.
        assertEquals(FileProvider.getUriForFile(context, "net.telmeza.wallhaven.provider", file), setAs.getData());
    }

    private static String text(ImageDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        // A down and then an up at the same point 50 ms later make a tap at 20,20 inside the view.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    private static void assertFullscreen(ImageDetailsActivity details, boolean fullscreen) {
        // One second of looper time passes so the toolbar has settled at its final alpha.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Fullscreen is read from the zoom attacher, which exists only in fullscreen along with a
        // fully transparent toolbar; otherwise the toolbar is opaque.
        assertEquals(fullscreen, details.photoAttacher != null);
        assertEquals(fullscreen ? 0f : 1f, details.getToolbar().getAlpha(), 0f);
        if (fullscreen) {
            assertTrue(details.photoAttacher.canZoom());
        }
    }
}
