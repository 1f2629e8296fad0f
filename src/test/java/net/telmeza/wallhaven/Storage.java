package net.telmeza.wallhaven;

import android.os.Environment;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test support: external storage laid out as on a device, where the public Pictures folder lies
 * under the external storage root that the app's FileProvider shares.
 */
public final class Storage {
    private Storage() {
    }

    /**
     * Robolectric keeps the public folders apart from the storage root, and FileProvider caches the
     * root of an earlier test: the root is joined to the public folders and the cache dropped.
     */
    public static void likeADevice() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
