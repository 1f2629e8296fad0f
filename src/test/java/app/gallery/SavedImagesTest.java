/*
 * Robolectric test of the Saved tab, pager position 3, over MediaStore rows added in the test: the
 * list order, set-as, multi-select deletion through the action mode and the per-item delete
 * button. setUp grants both storage permissions before openSavedTab builds the activity. The
 * helpers idle the main looper before reading the view tree so posted work has run, then reach
 * into it for the adapter inside its animation wrapper, the action-mode bar, its menu items, the
 * latest dialog and the Uri Glide holds for each thumbnail.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.telmeza.wallhaven.MediaStoreStandIn;
import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.Site;
import net.telmeza.wallhaven.Storage;
import net.telmeza.wallhaven.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.adapter.SelectableAdapter;
import app.shared.core.adapters.MainPagerAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import site.SiteStandIn;

/**
 * The Saved tab over MediaStore rows: the list, set-as, selection and both ways of deleting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1000dp")
public class SavedImagesTest {
    private SiteStandIn site;
    /**
     * Rows added here feed the Saved tab; its cursors list keeps each cursor it returned, with the
     * last one the current one, for the closing check at the end.
     */
    private MediaStoreStandIn media;
    private MainActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        site = Site.start();
        Storage.likeADevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        media = MediaStoreStandIn.install();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void savedTabListsTheSavedImagesNewestFirstAndDeletesThem() throws Exception {
        // The second number orders the list: the expected order 400, 300, 200, 100 is newest,
        // newer, older, oldest.
        Uri older = media.add("Pictures/Wallhaven/older1.png", 200);
        Uri newest = media.add("Pictures/Wallhaven/newest.jpg", 400);
        Uri oldest = media.add("Pictures/Wallhaven/oldest.png", 100);
        Uri newer = media.add("Pictures/Wallhaven/newer1.png", 300);
        // Outside Pictures/Wallhaven, so it must not be listed even though its number, 500, is the
        // highest.
        media.add("Pictures/Screenshots/shot01.png", 500);
        openSavedTab();
        assertEquals(Arrays.asList(newest, newer, older, oldest), adapter().getItems());

        item(0).findViewById(R.id.saved_image_set_as_button).performClick();
        // The started intent wraps the set-as intent in EXTRA_INTENT.
        Intent setAs = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The image is passed as a FileProvider content URI under that authority, not as the
        // MediaStore Uri.
        assertEquals(FileProvider.getUriForFile(activity, "net.telmeza.wallhaven.provider", media.file(newest)), setAs.getData());

        // A long click starts selection; later plain clicks add to it, here newest and older.
        item(0).performLongClick();
        assertEquals("1 selected", actionMode().getTitle().toString());
        item(2).performClick();
        assertEquals("2 selected", actionMode().getTitle().toString());
        actionItem(R.id.menu_delete).performClick();
        answer(R.id.dialog_button_negative);
        assertEquals(4, adapter().getItemCount());
        actionItem(R.id.menu_delete).performClick();
        answer(R.id.dialog_button_positive);
        Site.waitFor("the grid to update", () -> adapter().getItemCount() == 2);
        assertEquals(Arrays.asList(newer, oldest), adapter().getItems());
        // Checks the thumbnails too, so the surviving views were rebound to the right Uris after
        // removal.
        assertEquals(Arrays.asList(newer, oldest), Arrays.asList(shown(0), shown(1)));
        assertTrue(actionMode() == null || actionMode().getVisibility() != View.VISIBLE);

        // Position 1 is now oldest; its own delete button asks for the same confirmation.
        item(1).findViewById(R.id.saved_image_delete_button).performClick();
        answer(R.id.dialog_button_positive);
        Site.waitFor("the grid to update", () -> adapter().getItemCount() == 1);
        assertEquals(Arrays.asList(newer), adapter().getItems());
        // each reload closes the cursor it replaces
        List<Cursor> replaced = media.cursors.subList(0, media.cursors.size() - 1);
        // More than two replaced cursors means at least three loads happened; every replaced one
        // must be closed, while the newest stays open.
        assertTrue(replaced.size() > 2 && replaced.stream().allMatch(Cursor::isClosed));
        assertFalse(media.cursors.get(media.cursors.size() - 1).isClosed());
    }

    private void openSavedTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.fragment_pager);
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Position 3 is the Saved tab; its list view is looked up after the tab is selected.
        grid = ((MainPagerAdapter) pager.getAdapter()).getLiveItem(3).getView().findViewById(R.id.listview);
        Site.waitFor("the saved images", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
    }

    private SelectableAdapter adapter() {
        // The grid's adapter is the animation wrapper; the items and selection live in the adapter
        // it wraps.
        RecyclerView.Adapter<?> adapter = ((AlphaInAnimationAdapter) grid.getAdapter()).getWrappedAdapter();
        return (SelectableAdapter) adapter;
    }

    private View item(int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame, to lay the grid out
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The Uri an item's thumbnail is loaded from: the model of the request Glide keeps on the view. */
    private Object shown(int position) throws ReflectiveOperationException {
        // Glide stores its request on the view under glide_custom_view_target_tag; the request's
        // private model field holds what was loaded, here a Uri.
        Object request = item(position).findViewById(R.id.saved_image_view).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private ActionBarContextView actionMode() {
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no action-mode bar is in the tree, which the check after deletion
        // allows.
        return find(activity.getWindow().getDecorView(), ActionBarContextView.class, -1);
    }

    private View actionItem(int id) {
        return find(actionMode(), ActionMenuItemView.class, id);
    }

    private static void answer(int button) {
        // Idling first lets the dialog show; idling after lets the clicked button's work run
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type, int itemId) {
        // An itemId of -1 matches any view of the type; any other id is compared through
        // ActionMenuItemView, so it fits only that type.
        if (type.isInstance(view) && (itemId == -1 || ((ActionMenuItemView) view).getItemData().getItemId() == itemId)) {
            return type.cast(view);
        }
        // Depth-first: the first match in child order is returned, or null if none.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
