/*
 * Drives MainActivity's storage permission flow under Robolectric: read is asked for first, a
 * grant leads to the write request, and a denial of either shows a message with a RETRY action.
 * Results go back through the activity-result path the system uses, and the outcome lands in the
 * static flags MainActivity.canReadStorage and canWriteStorage. Because those flags outlive the
 * activity, tearDown resets them before stopping the site.
 */
package net.telmeza.wallhaven.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
        // These flags are static, so without the reset a grant here would carry into later tests
        // run in the same JVM.
        MainActivity.canReadStorage = false;
        MainActivity.canWriteStorage = false;
        site.stop();
    }

    @Test
    public void startAsksForReadThenWriteAndADenialOffersRetry() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.findViewById(R.id.coordinatorLayout);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The assertions pair 9001 with the READ request and 9002 with the WRITE request.
        assertEquals(9001, asked.requestCode);
        assertArrayEquals(new String[]{READ}, asked.requestedPermissions);
        // After 500 ms of posted UI work nothing has been denied yet, so the write-storage message
        // must not be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(findText(root, activity.getString(R.string.allow_application_to_write_to_external_storage)));

        // Granting READ in the shadow application first means any permission check the activity
        // makes afterwards agrees with the result delivered next.
        shadowOf(activity.getApplication()).grantPermissions(READ);
        answer(activity, READ, PackageManager.PERMISSION_GRANTED);
        assertTrue(MainActivity.canReadStorage);
        asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9002, asked.requestCode);
        assertArrayEquals(new String[]{WRITE}, asked.requestedPermissions);

        // WRITE is not granted in the shadow, so the denied result and the permission state agree.
        answer(activity, WRITE, PackageManager.PERMISSION_DENIED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(MainActivity.canWriteStorage);
        assertNotNull(findText(root, activity.getString(R.string.allow_application_to_write_to_external_storage)));
        // The RETRY action asks for WRITE again, which the request code 9002 confirms.
        findText(root, "RETRY").performClick();
        assertEquals(9002, shadowOf(activity).getLastRequestedPermission().requestCode);

        // This calls the callback directly instead of going through answer(). A READ denial must
        // clear canReadStorage, which was true, and show the read-storage message.
        activity.onRequestPermissionsResult(9001, new String[]{READ}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(MainActivity.canReadStorage);
        assertNotNull(findText(root, activity.getString(R.string.allow_application_to_read_from_external_storage)));
    }

    /** Answers the open permission request the way the system does, which also closes it. */
    private static void answer(MainActivity activity, String permission, int result) {
        // getNextStartedActivityForResult removes the pending request as it reads it, so each call
        // to answer() consumes exactly one request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the string exactly; null
     * means no such view, which the assertNull checks rely on.
     */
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
