package app.images;

import android.content.Context;
import android.content.SharedPreferences;

import net.telmeza.wallhaven.models.FilterOption;
import net.telmeza.wallhaven.models.filters.RatioOptions;
import net.telmeza.wallhaven.models.filters.ResolutionOptions;

import java.util.List;

/**
 * The app's stored settings, all kept in one SharedPreferences file. Filter options are stored
 * by value and read back as the matching option of their list.
 */
public class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("wallhaven", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /**
     * Without a stored value, categories default to all on and purity to sfw only.
     */
    public String getString(String key) {
        String defaultValue = null;
        if ("categories".equals(key)) {
            defaultValue = "111";
        } else if ("purity".equals(key)) {
            defaultValue = "100";
        }
        return preferences.getString(key, defaultValue);
    }

    public String getStoredString(String key) {
        return getString(key);
    }

    public String getStoredName(String key) {
        return getString(key);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveString(String key, String value) {
        setString(key, value);
    }

    /**
     * Without a stored value this is the "All" option; a value that is not in the list comes back
     * as a custom option.
     */
    public FilterOption getObject(String key) {
        String value = preferences.getString(key, "");
        List<FilterOption> options = "ratios".equals(key) ? RatioOptions.getAll() : ResolutionOptions.getAll();
        for (FilterOption option : options) {
            if (!option.isCustom() && option.getValue().equals(value)) {
                return option;
            }
        }
        return new FilterOption(value, value, true);
    }

    public FilterOption getStoredObject(String key) {
        return getObject(key);
    }

    public FilterOption getStoredItem(String key) {
        return getObject(key);
    }

    public void setObject(String key, FilterOption option) {
        setString(key, option.getValue());
    }

    public void saveObject(String key, FilterOption option) {
        setObject(key, option);
    }

    public int getStorageVersion(int defaultVersion) {
        return preferences.getInt("storage_version", defaultVersion);
    }

    public void setStorageVersion(int version) {
        preferences.edit().putInt("storage_version", version).apply();
    }
}
