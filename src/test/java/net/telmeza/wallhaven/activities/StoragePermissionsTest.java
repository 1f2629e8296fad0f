package net.telmeza.wallhaven.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.Site;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import site.SiteStandIn;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionsTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private SiteStandIn site;

    @Before
    public void setUp() {
        site = Site.start();
    }

    @After
    public void tearDown() {
        MainActivity.canReadStorage = false;
        MainActivity.canWriteStorage = false;
        site.stop();
    }

    @Test
    public void startAsksForStorageAndADenialOffersRetry() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9002, asked.requestCode);
        assertArrayEquals(new String[]{WRITE}, asked.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(9002, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(9001, new String[]{READ}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(MainActivity.canWriteStorage);
        assertFalse(MainActivity.canReadStorage);
        View root = activity.findViewById(R.id.coordinatorLayout);
        assertTrue(findText(root, activity.getString(R.string.allow_application_to_read_from_external_storage)) != null);

        findText(root, "RETRY").performClick();
        asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9001, asked.requestCode);
        assertArrayEquals(new String[]{READ}, asked.requestedPermissions);
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
