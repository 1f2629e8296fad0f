/*
 * Everything runs in one test method. Site.start() runs first, then Robolectric takes MainActivity
 * through its full setup, and Site.waitFor keeps the main looper turning until the pager's
 * on-screen page has a grid with items; only then is the decor view drawn and the text printed.
 * visibleGrid finds that page by matching a child's left edge to the pager's scroll.
 */
package net.telmeza.wallhaven;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.telmeza.wallhaven.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import site.SiteStandIn;

/**
 * The start command (mvn -q test -Pstart): starts the site stand-in, launches MainActivity under
 * Robolectric, lets the first grid load, saves a screenshot to target/screenshots/MainActivity.png
 * and prints the tab titles and how many images the visible grid holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The site must be up and the app pointed at it before the activity is built, since the
        // first grid loads from it.
        SiteStandIn site = Site.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.fragment_pager);
        // visibleGrid is checked afresh each time because the pager may not have laid out its
        // pages yet; a null grid or an empty adapter keeps waiting, for up to 20 seconds.
        Site.waitFor("the first grid", () -> visibleGrid(pager) != null
                && visibleGrid(pager).getAdapter() != null && visibleGrid(pager).getAdapter().getItemCount() > 0);
        // A condition that is already true just idles the main looper once more, so layout passes
        // queued by the new data run.
        Site.waitFor("the layout", () -> true);
        // The real sleep gives background thumbnail loads time to finish; the next wait idles the
        // looper so their results reach the views.
        Thread.sleep(1000);
        Site.waitFor("the thumbnails", () -> true);

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the whole window, toolbar and tabs
        // included, is captured.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/screenshots/MainActivity.png");
        // mkdirs creates target/screenshots when it is missing, and a folder that already exists
        // is fine.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("site stand-in: " + site.address());
        // The pager's current item indexes the tab that is reported as selected.
        System.out.println("tabs: " + titles + " (selected: " + tabs.getTabAt(pager.getCurrentItem()).getText() + ")");
        System.out.println("images in the visible grid: " + visibleGrid(pager).getAdapter().getItemCount());
        System.out.println("screenshot: " + out.getAbsolutePath());
        site.stop();
    }

    /**
     * The pager keeps neighbouring pages as children too. The page in view is the child whose left
     * edge equals the pager's scrollX, so with 360-pixel pages and a scrollX of 360 it is the
     * second page. Returns null until such a child holds a grid.
     */
    private static RecyclerView visibleGrid(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            RecyclerView grid = page.findViewById(R.id.listview);
            if (grid != null && page.getLeft() == pager.getScrollX()) {
                return grid;
            }
        }
        return null;
    }
}
