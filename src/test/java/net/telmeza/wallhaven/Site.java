package net.telmeza.wallhaven;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import net.telmeza.wallhaven.base.WallhavenApplication;

import site.SiteStandIn;

/**
 * Test support: the site stand-in, pointed at by the app's site setting, and a wait that keeps the
 * main looper running while the app's background threads work.
 */
public final class Site {
    private Site() {
    }

    /**
     * Starts a stand-in and points the app at it. The app keeps its repository in a static field,
     * which outlives the Application of an earlier test: it is dropped so this test's is used.
     */
    public static SiteStandIn start() {
        try {
            Field cache = WallhavenApplication.class.getDeclaredField("cache");
            cache.setAccessible(true);
            cache.set(null, null);
            WallhavenApplication.getCache();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SiteStandIn site = SiteStandIn.start(0);
        System.setProperty("wallhaven.site", site.address());
        return site;
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
