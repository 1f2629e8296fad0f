/*
 * Application setup and process-wide static state. onCreate configures crash reporting, the
 * default font, a Glide loader and the stored-settings version, and records the application
 * context. getCache lazily builds the shared ImageRepository from that context; the filter code
 * reads and writes through it, and buildSearchFilters gathers the stored filters from it into a
 * SearchFilters. Pending downloads and results are lazily created static maps, and
 * takePendingResults hands results only to the search fragment.
 */
package net.telmeza.wallhaven.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import java.io.InputStream;
import java.util.HashMap;

import app.images.ImageRepository;
import app.net.glide.OkHttpLoaderFactory;
import app.net.glide.UnsafeClientFactory;

import io.fabric.sdk.android.Fabric;

import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.models.filters.SearchFilters;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class WallhavenApplication extends Application {

    private static ImageRepository cache;
    private static HashMap pendingDownloads;
    private static HashMap pendingResults;
    private static Bitmap backgroundBitmap;
    private static Context appContext;

    public static Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Created on first call from the stored application context, so the first call must not come
     * before onCreate sets appContext.
     */
    public static ImageRepository getCache() {
        if (cache == null) {
            cache = new ImageRepository(getAppContext(), new CrashlyticsLogger());
        }

        return cache;
    }

    public static HashMap getPendingDownloads() {
        if (pendingDownloads == null) {
            pendingDownloads = new HashMap();
        }

        return pendingDownloads;
    }

    /**
     * Reads the cache field directly, so getCache must already have created it; onCreate does this
     * through upgradeStorage.
     */
    public static SearchFilters buildSearchFilters() {
        SearchFilters filters = new SearchFilters();
        cache.readStoredItem("ts");
        filters.setCategories(cache.readPref("categories"));
        filters.setPurity(cache.readStoredString("purity"));
        filters.setRatios(cache.getPrefObject("ratios"));
        cache.readStoredName("res_opt");
        filters.setResolutions(cache.readStoredObject("resolutions"));
        
        return filters;
    }

    public static HashMap getPendingResults() {
        if (pendingResults == null) {
            pendingResults = new HashMap();
        }

        return pendingResults;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up Crashlytics with reporting enabled
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(false).build())
                .build();

        // Initialize Fabric with the Crashlytics kit.
        Fabric.with(this, crashlyticsKit);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // Register a custom loader for GlideUrl streams.
        Glide.get(this).getRegistry()
                .append(GlideUrl.class, InputStream.class,
                        new OkHttpLoaderFactory(UnsafeClientFactory.createClient()));

        // Has to come before upgradeStorage, whose getCache call builds the repository from this
        // context.
        appContext = getApplicationContext();

        // Bring stored settings up to the latest storage version.
        upgradeStorage(10);
    }

    public static void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
    }

    public static HashMap takePendingResults(String targetClassName) {
        HashMap pendingTargetResults = new HashMap();
        // Only the name "Wallhaven.SearchFragment" receives results. They are copied into a new
        // map and the shared map is cleared, so each result is handed over once. Any other name,
        // or null, gets an empty map and leaves the pending results in place.
        if (targetClassName != null && targetClassName.equals("Wallhaven.SearchFragment")) {
            if (!getPendingResults().isEmpty()) {
                pendingTargetResults.putAll(pendingResults);
                pendingResults.clear();
            }
        }
        return pendingTargetResults;
    }

    private void upgradeStorage(int latestVersion) {
        int storageVersion = getCache().getPreferences().getStorageVersion(1); // 1 is minimum
        // Example: a stored 1 clears all shared preferences, and a stored 2 to 9 keeps them; in
        // every case, including 10, the version is then written as 10.
        if (storageVersion < latestVersion) {
            // Settings stored by version one are cleared out.
            if (storageVersion == 1) {
                getCache().getPreferences().getSharedPreferences().edit().clear().apply();
            }
        }

        // Finally, update storage version preference to latest.
        getCache().getPreferences().setStorageVersion(10);
    }
}
