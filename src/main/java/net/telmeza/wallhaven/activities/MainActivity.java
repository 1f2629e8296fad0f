package net.telmeza.wallhaven.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import app.shared.core.adapters.MainPagerAdapter;
import app.filters.FilterListener;
import app.shared.core.receivers.FiltersChangedReceiver;
import app.shared.core.receivers.GetFilesReceiver;
import app.filters.RefreshListener;

import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.base.BaseFragment;
import net.telmeza.wallhaven.base.BaseNavigationActivity;
import net.telmeza.wallhaven.base.RandomizedGridFragment;
import net.telmeza.wallhaven.base.Retryable;
import net.telmeza.wallhaven.base.WallhavenApplication;

/**
 * Main screen: a tabbed pager of grid pages with a refresh button, the storage permission prompts,
 * and the receivers for file and filter change broadcasts.
 */
@SuppressWarnings("SpellCheckingInspection")
public class MainActivity extends BaseNavigationActivity {

    /**
     * A flag indicating whether we have permission to read from the SD card of this device
     */
    public static volatile boolean canReadStorage;

    /**
     * A flag indicating whether we have permission to write to the SD card of this device
     */
    public static volatile boolean canWriteStorage;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager fragmentPager;

    /**
     * The adapter supplying the pages of {@link #fragmentPager}.
     */
    private MainPagerAdapter pagerAdapter;

    /**
     * The {@link android.content.BroadcastReceiver} to check if files can be fetched
     */
    private GetFilesReceiver getFilesReceiver;

    /**
     * The {@link android.content.BroadcastReceiver} to check if the selected filters have changed
     */
    private FiltersChangedReceiver filtersReceiver;

    /**
     * The button used to refresh the pages loaded by the main {@link #fragmentPager}.
     */
    private FloatingActionButton refreshButton;

    /**
     * Request the permissions from the user to access the external storage.
     */
    final void requestStoragePermissions() {
        // Before Android M, permissions are granted at install time, so both flags can be set
        // without asking.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            canReadStorage = true;
            canWriteStorage = true;
        }
        else {
            //Prompt the user for application permissions
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Each permission is requested under its own code, 9001 or 9002, and
                // onRequestPermissionsResult sets the matching flag from the answer.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .READ_EXTERNAL_STORAGE}, 9001);
                // A second request made while this dialog is open would be cancelled, so write
                // access is asked for once read access has been granted.
                return;
            }
            else {
                // A flag is only set to true here once the permission is already held; a pending
                // request leaves it unchanged until the answer arrives.
                canReadStorage = true;
            }
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, 9002);

            }
            else {
                canWriteStorage = true;
            }
        }
    }

    /**
     * Show the refresh button for the page at the given position, or hide it if that page
     * cannot be fetched.
     *
     * @param position The position of the active tab.
     */
    public void updateRefreshButton(int position) {
        // Any failure while looking up or casting the page is caught, and the catch hides the
        // button instead of crashing.
        try {
            // A page that is not a RandomizedGridFragment throws a ClassCastException here, which
            // reaches the catch below.
            final RandomizedGridFragment page = (RandomizedGridFragment) pagerAdapter
                    .getLiveItem(position);
            if(this.refreshButton != null && page != null) {
                this.refreshButton.show();
                // A new listener bound to the current page replaces the old one on each tab
                // change.
                this.refreshButton.setOnClickListener(new WallpaperApplyClickListener(this, page));
            }
        }
        catch(Exception ex) {
            if(this.refreshButton != null) {
                this.refreshButton.hide();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful result for request code 13134 moves the pager; every result is still
        // passed to super below.
        if(resultCode == RESULT_OK && requestCode == 13134) {
            //Go to the search page
            if(this.fragmentPager != null) {
                this.fragmentPager.setCurrentItem(4, false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //Reload the pages for the new configuration.
        retryPages();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        //Set the ContentView
        super.setContentView(R.layout.activity_main);

        //Initialize the base navigation activity
        super.onCreate(savedInstanceState);

        //Check for required permissions
        requestStoragePermissions();

        //Initialize other objects
        this.getFilesReceiver = new GetFilesReceiver();
        // The receivers are created once here but only registered in onResume, so listeners can be
        // added before they receive anything.
        this.filtersReceiver = new FiltersChangedReceiver();

        //Get the refresh button and the fragment pager
        this.refreshButton = findViewById(R.id.refresh_button);
        this.refreshButton.hide();
        this.fragmentPager = findViewById(R.id.fragment_pager);

        //Set up the PagerAdapter
        if(this.pagerAdapter == null) {
            this.pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        }

        //Set up the TabLayout
        fragmentPager.setAdapter(this.pagerAdapter);
        fragmentPager.setOffscreenPageLimit(5);
        final TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(fragmentPager);
        // One custom tab view per adapter page, titled from the adapter.
        for(int iterator = 0; iterator < this.pagerAdapter.getCount();
            iterator++) {
            final TabLayout.Tab tabAt =
                    tabLayout.getTabAt(iterator);
            if(tabAt != null) {
                tabAt.setCustomView(R.layout.tab_text);
                tabAt.setText(this.pagerAdapter.getPageTitle(iterator));
            }
        }
        tabLayout.addOnTabSelectedListener(new MainTabSelectionListener(this));
        setTabLayout(tabLayout);
        // The stored value is only applied when the key is present, so a first launch keeps the
        // default bar color.
        if(savedInstanceState != null && savedInstanceState.containsKey
                ("Wallhaven.MainActivity.AppBar.Color")) {
            final int color = savedInstanceState
                    .getInt("Wallhaven.MainActivity.AppBar.Color");
            animateStatusBarColor(color);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        //Unregister the listeners
        unregisterReceiver(this.getFilesReceiver);
        // These unregister calls pair with the registrations in onResume; Android throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(this.filtersReceiver);

        //Fall through to the superclass.
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        //Handle the answers to the storage permission requests.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as on a cancelled request, counts as a denial.
        if(requestCode == 9001) {
            //Check if the permission is granted
            if(grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                //Permission has been granted for READ
                canReadStorage = true;
                requestStoragePermissions();
            }
            else {
                //The permission has been denied, notify the user
                canReadStorage = false;
                final View rootView = findViewById(R.id.coordinatorLayout);

                Snackbar snack = Snackbar.make(rootView,
                        R.string.allow_application_to_read_from_external_storage,
                        Snackbar.LENGTH_INDEFINITE);
                // Retry calls requestStoragePermissions again, which only asks for the permissions
                // still missing.
                snack.setAction("RETRY", new ReadPermissionRetryListener(this));
                snack.setActionTextColor(ContextCompat.getColor(MainActivity.this,
                        R.color.AppBar_Primary_Accent));
                snack.show();
            }
        }
        if(requestCode == 9002) {
            //Check if the permission is granted
            if(grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                //Permission has been granted for WRITE
                canWriteStorage = true;
            }
            else {
                //The permission has been denied, notify the user
                canWriteStorage = false;
                final View rootView = findViewById(R.id.coordinatorLayout);

                Snackbar snack = Snackbar.make(rootView,
                        R.string.allow_application_to_write_to_external_storage,
                        Snackbar.LENGTH_INDEFINITE);
                snack.setAction("RETRY", new WritePermissionRetryListener(this));
                snack.setActionTextColor(ContextCompat.getColor(this,
                        R.color.AppBar_Primary_Accent));
                snack.show();
            }
        }
    }

    @Override
    public void onResume() {
        //Register the receivers
        super.onResume();
        // These action strings must match the ones sent by MediaScanCompletionListener and
        // onDownloadComplete, or those events never reach the receivers.
        registerReceiver(this.getFilesReceiver, new IntentFilter("net.example.wallhaven.observers.GET_FILES"));
        registerReceiver(this.filtersReceiver, new IntentFilter("net.example.wallhaven.observers.FILTERS_CHANGED"));
        sendBroadcast(new Intent("net.example.wallhaven.observers.GET_FILES"));
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        if(this.pagerAdapter != null && this.pagerAdapter.getLiveItem(fragmentPager
                .getCurrentItem()) != null) {
            outState.putInt("Wallhaven.MainActivity.AppBar.Color", ((BaseFragment) this
                    .pagerAdapter.getLiveItem(fragmentPager
                            .getCurrentItem())).getAppBarColor());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Make sure the pager adapter exists and, if it holds pages, ask each of them to reload.
     */
    public void retryPages() {
        // The adapter may be null here if this runs before onCreate has created it.
        if(this.pagerAdapter == null) {
            this.pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        }
        if(this.pagerAdapter.hasAllPages()) {
            for(int iterator = 0; iterator < this.pagerAdapter.getCount(); iterator++) {
                // Every page the adapter holds is cast to Retryable, so every page type must
                // implement it.
                final Retryable page = (Retryable) this.pagerAdapter.getLiveItem(iterator);
                page.onRetry();
            }
        }
    }

    /**
     * Add a listener when the {@link #getFilesReceiver} broadcasts a new event.
     *
     * @param listener The handler to process.
     */
    public void addGetFilesListener(FilterListener listener) {
        // A listener added while the receiver is null is dropped without notice.
        if(this.getFilesReceiver != null) {
            this.getFilesReceiver.addListener(listener);
        }
    }

    /**
     * Add a listener when the {@link #filtersReceiver} broadcasts an event.
     *
     * @param listener The handler to process.
     */
    public void addFiltersListener(RefreshListener listener) {
        if(this.filtersReceiver != null) {
            this.filtersReceiver.addListener(listener);
        }
    }

    @Override
    @SuppressWarnings("SpellCheckingInspection")
    protected void onDownloadComplete(final Context context,
                                      final Intent intent) {
        // A missing extra gives 0 as the id.
        final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        // Only pending downloads are handled. The entry is removed, so a second
        // completion for the same id returns early.
        if(WallhavenApplication.getPendingDownloads().containsKey(downloadId)) {
            WallhavenApplication.getPendingDownloads().remove(downloadId);
        }
        else {
            return;
        }
        if(this.getFilesReceiver != null) {
            final Intent trigger = new Intent("net.example.wallhaven.observers.GET_FILES");
            // The receiver is called directly with a fresh GET_FILES intent, so this refresh
            // happens even while the receiver is unregistered.
            this.getFilesReceiver.onReceive(context, trigger);
        }
    }
}
