/*
 * Base for activities with a navigation drawer that holds search filters: three category switches
 * plus aspect-ratio and resolution spinners. onCreate installs the toolbar and a DrawerToggle, and
 * onCreateOptionsMenu finds the filter views and fills them from stored preferences once all five
 * exist. saveFilters compares the views with stored values, writes the differences and reports
 * whether anything changed. DrawerToggle calls it when the drawer closes, and onSaveInstanceState
 * calls it and keeps the result across recreation. Drawer items open the store page, the privacy
 * policy or a licenses dialog, then close the drawer.
 */
package net.telmeza.wallhaven.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import de.psdev.licensesdialog.LicensesDialogFragment;

import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.models.FilterChoices;
import net.telmeza.wallhaven.models.FilterOption;
import net.telmeza.wallhaven.models.filters.CategoryFilter;
import net.telmeza.wallhaven.models.filters.PurityFilter;
import net.telmeza.wallhaven.models.filters.RatioOptions;
import net.telmeza.wallhaven.models.filters.ResolutionOptions;

public abstract class BaseNavigationActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Package-private so CategoryCheckedListener can check all three when one is switched off.
     */
    SwitchCompat generalSwitch;
    SwitchCompat animeSwitch;
    SwitchCompat peopleSwitch;

    /**
     * Result of the latest saveFilters call, carried through the instance-state bundle.
     */
    private boolean settingsChanged = false;

    private DrawerLayout drawerLayout;
    private AppCompatSpinner ratioSpinner;
    private AppCompatSpinner resolutionSpinner;

    // Counts attempts to uncheck the last checked category; a warning is shown on the second.
    int checkedWarningCount = 0;

    // Listener for the checkbox on the navigation panel
    private CompoundButton.OnCheckedChangeListener checkedListener =
            new CategoryCheckedListener(this);

    /**
     * True only when all five filter views were found; onCreateOptionsMenu uses it to run setup
     * once, and onSaveInstanceState uses it to skip saving before setup.
     */
    private boolean hasAllFilterViews() {
        return generalSwitch != null
                && animeSwitch != null
                && peopleSwitch != null
                && ratioSpinner != null
                && resolutionSpinner != null;
    }

    /**
     * Opens up the Google Play Store activity for our app.
     * First tries to open within the Play app, if present. Otherwise falls back to browser.
     */
    public void openPlayStore() {
        try {
            // Tries the market scheme first; if no installed app can handle it, startActivity
            // throws ActivityNotFoundException and the web page URL is used instead.
            Intent intent = buildStoreIntent("market://details");
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = buildStoreIntent("http://play.google.com/store/apps/details");
            startActivity(intent);
        }
    }

    @Override  // AppCompatActivity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve the user's settings changed val, in case of a rotation or screen switch in
        // landscape with navigation sidebar open.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("BaseNavigationActivity.state.hasAnythingChanged")) {
            // The key must match the one written in onSaveInstanceState.
            settingsChanged = savedInstanceState.getBoolean("BaseNavigationActivity.state.hasAnythingChanged");
        }

        // Initialize the app toolbar with the defined toolbar from the layout
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Must come before the getSupportActionBar calls below so that they configure this
        // toolbar.
        setToolbar(toolbar); // defers actionBar to our Toolbar

        // Make sure the navigation view reports item selections to this activity
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Pull the AppBar color from the resources.
        navigationView.setBackgroundColor(ContextCompat.getColor(this, R.color.AppBar_Primary));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(12.0f);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A toggle ties the toolbar's navigation icon to the drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // DrawerToggle extends ActionBarDrawerToggle so that each time the drawer closes it also
        // saves the filters and may broadcast a change.
        final ActionBarDrawerToggle toggle = new DrawerToggle(this, this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // Bind the toggle to the drawerLayout
        drawerLayout.addDrawerListener(toggle);

        // Sync the (hamburger) icon on the toggle with the navigation panel
        toggle.syncState();
    }

    @Override // AppCompatActivity
    public boolean onCreateOptionsMenu(Menu menu) {
        // Filter views are looked up here, once the layout exists. If any is missing, nothing is
        // wired and the lookup runs again on the next menu creation; once all five are found,
        // later calls skip the whole block.
        if (!hasAllFilterViews()) {
            generalSwitch = (SwitchCompat) findViewById(R.id.switch_filter_boards_general);
            animeSwitch = (SwitchCompat) findViewById(R.id.switch_filter_boards_anime);
            peopleSwitch = (SwitchCompat) findViewById(R.id.switch_filter_boards_people);
            ratioSpinner = (AppCompatSpinner) findViewById(R.id.filter_aspect_ratio_spinner);
            resolutionSpinner = (AppCompatSpinner) findViewById(R.id.filter_resolution_spinner);

            if (hasAllFilterViews()) {
                if (generalSwitch != null && animeSwitch != null && peopleSwitch != null) {
                    CategoryFilter prefValue = new CategoryFilter(
                            WallhavenApplication.getCache().readPref("categories"));
                    generalSwitch.setChecked(prefValue.isGeneral());
                    animeSwitch.setChecked(prefValue.isAnime());
                    peopleSwitch.setChecked(prefValue.isPeople());
                    // Set the listeners *after* the checkbox status has been set
                    generalSwitch.setOnCheckedChangeListener(checkedListener);
                    animeSwitch.setOnCheckedChangeListener(checkedListener);
                    peopleSwitch.setOnCheckedChangeListener(checkedListener);
                }

                // Ensures a sfw search, at least from the drawer toggles; no longer exposed to end user.
                String editValue = new PurityFilter(true, false).toPrefString();
                // This runs on every setup pass, so the stored purity is rewritten to the
                // PurityFilter(true, false) value each time.
                WallhavenApplication.getCache().savePref("purity", editValue);

                if (ratioSpinner != null) {
                    FilterChoices options = new FilterChoices("ratios", RatioOptions.getAll());
                    ArrayAdapter<FilterOption> adapter = new ArrayAdapter<>(
                            this,
                            R.layout.view_filter_list_item,
                            options.getOptions()
                    );
                    ratioSpinner.setAdapter(adapter);

                    FilterOption currentSetting = WallhavenApplication
                            .getCache()
                            .getPrefObject(options.getKey());
                    // indexOf depends on FilterOption.equals to find the stored option in the
                    // list; this spinner gets no selection listener, so a ratio change is picked
                    // up only by saveFilters.
                    int position = options.getOptions().indexOf(currentSetting);
                    ratioSpinner.setSelection(position);
                }

                if (resolutionSpinner != null) {
                    FilterChoices options = new FilterChoices("resolutions", ResolutionOptions.getAll());

                    // Ensure the custom resolution item has the current or stored settings.
                    FilterOption currentSetting = WallhavenApplication
                            .getCache()
                            .readStoredObject(options.getKey());
                    // A stored custom resolution is copied into the shared
                    // ResolutionOptions.customResolution item, with its label set to the value
                    // plus an ellipsis (value X shows as "X…"), so the list shows the saved custom
                    // size.
                    if (currentSetting.isCustom()) {
                        currentSetting.setLabel(currentSetting.getValue() + "\u2026");
                        ResolutionOptions.customResolution.setLabel(currentSetting.getLabel());
                        ResolutionOptions.customResolution.setValue(currentSetting.getValue());
                    }

                    ArrayAdapter<FilterOption> adapter = new ArrayAdapter<>(
                            this,
                            R.layout.view_filter_list_item,
                            options.getOptions()
                    );

                    // Attach the adapter/selectedListener to the spinner
                    resolutionSpinner.setAdapter(adapter);
                    int position = options.getOptions().indexOf(currentSetting);
                    // setSelection(position, false) will prevent the select listener in the block
                    // below from firing, required to show the dialog only when a custom
                    // selection is explicitly made.
                    resolutionSpinner.setSelection(position, false);

                    resolutionSpinner.setOnItemSelectedListener(
                            // Custom listener for dealing with open resolution dialogs
                            new FilterItemSelectedListener(this, options, adapter)
                    );
                }
            }
        }

        // Always true, so the options menu is shown whether or not the filter setup ran.
        return true;
    }

    @Override // AppCompatActivity
    protected void onSaveInstanceState(Bundle outState) {
        // Saving first means the flag stored below reflects whether this save wrote anything;
        // before setup nothing is saved and the previous flag is kept.
        if (hasAllFilterViews()) {
            saveFilters();
        }

        outState.putBoolean("BaseNavigationActivity.state.hasAnythingChanged", settingsChanged);
        super.onSaveInstanceState(outState);
    }

    /**
     * Resets settingsChanged, then compares each filter view that is present with its stored value
     * and writes only those that differ; it returns true if any write happened during this call.
     * Example: switches set to general on, anime off, people on, against a stored all-on, give an
     * unequal CategoryFilter, so categories is rewritten and true is returned.
     */
    public boolean saveFilters() {
        // If a switch is accessed, there's a chance a filter was touched
        settingsChanged = false;

        if (generalSwitch != null && animeSwitch != null && peopleSwitch != null) {
            CategoryFilter currentSelections = new CategoryFilter(
                    generalSwitch.isChecked(),
                    animeSwitch.isChecked(),
                    peopleSwitch.isChecked()
            );
            CategoryFilter savedSettings = new CategoryFilter(
                    WallhavenApplication.getCache().readPref("categories"));
            if (!currentSelections.equals(savedSettings)) {
                WallhavenApplication.getCache().setPref("categories", currentSelections.toPrefString());
                settingsChanged = true;
            }
        }

        if (ratioSpinner != null) {
            // getSelectedItem is null when the spinner has no selection, and then the stored ratio
            // is left unchanged.
            FilterOption ratioOption = (FilterOption) ratioSpinner.getSelectedItem();
            if (ratioOption != null
                    && !WallhavenApplication
                        .getCache()
                        .getPrefObject("ratios")
                        .equals(ratioOption)) {
                WallhavenApplication.getCache().setPrefObject("ratios", ratioOption);
                settingsChanged = true;
            }
        }

        if (resolutionSpinner != null) {
            FilterOption resolutionOption = (FilterOption) resolutionSpinner.getSelectedItem();
            if (resolutionOption != null
                    && !WallhavenApplication
                        .getCache()
                        .readStoredObject("resolutions")
                        .equals(resolutionOption)) {
                WallhavenApplication.getCache().savePrefObject("resolutions", resolutionOption);
                settingsChanged = true;
            }
        }

        return settingsChanged;
    }

    public void openPrivacyPolicy() {
        Intent privacyIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://developer.example/wallhaven/privacy-policy/")
        );
        // NO_HISTORY keeps the opened page out of the history stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task in recents.
        privacyIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        );

        startActivity(privacyIntent);
    }

    @Override // NavigationView.OnNavigationItemSelectedListener
    public boolean onNavigationItemSelected(MenuItem item) {
        // Unmatched item ids do nothing except close the drawer.
        switch(item.getItemId()) {
            case R.id.menu_item_rate:
                openPlayStore();
                break;
            case R.id.menu_item_privacy:
                openPrivacyPolicy();
                break;
            case R.id.menu_item_licenses:
                LicensesDialogFragment.Builder licensesDialog = new LicensesDialogFragment.Builder(this);
                licensesDialog.setNotices(R.raw.notices);
                licensesDialog.setShowFullLicenseText(false);
                licensesDialog.setThemeResourceId(R.style.LicensesDialogTheme);
                licensesDialog.build().show(getSupportFragmentManager(), null);
                break;
        }

        // Closing the drawer fires DrawerToggle.onDrawerClosed, so the filters are saved after any
        // item is chosen.
        this.drawerLayout.closeDrawers();

        // Returning true marks the tapped item as selected in the NavigationView.
        return true;
    }

    private Intent buildStoreIntent(String scheme) {
        Intent storeIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(String.format("%s?id=%s", scheme, getPackageName()))
        );
        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        );

        return storeIntent;
    }
}
