/*
 * Shows a paged grid of the latest images starting at a randomized page, with swipe refresh,
 * endless scrolling and single-image saving. loadPage and requestDownload queue messages 119 and
 * 130 on a private background looper. The cache answers through PageLoadCallback and SaveCallback,
 * which post messages 121 to 131 to mainHandler, where the grid changes. Scrolling arrives through
 * PagingListener and taps through ItemClickListener, which is why mainHandler, startPage, adapter
 * and checkLoadMore are package-visible. currentPage holds an absolute page, while loadPage takes
 * 1-based offsets from startPage.
 */
package app.gallery;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.adapters.ImageAdapter;
import app.adapters.ImageListView;
import app.filters.FilterListener;
import app.filters.RefreshListener;
import app.net.source.DownloadEntry;
import app.net.source.DownloadTarget;
import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.activities.MainActivity;
import net.telmeza.wallhaven.base.BaseFragment;
import net.telmeza.wallhaven.base.RandomizedGridFragment;
import net.telmeza.wallhaven.base.Retryable;
import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.Image;
import net.telmeza.wallhaven.models.ImagePage;

public class LatestImagesFragment extends RandomizedGridFragment implements ImageListView,
        Retryable, Handler.Callback, FilterListener, RefreshListener, SwipeRefreshLayout.OnRefreshListener {

    private Handler backgroundHandler;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set by loadPage and cleared only by a 122 or 123 result; while it is true, checkLoadMore
     * does not page.
     */
    private boolean loading;
    private HashMap savedFiles;
    /**
     * Absolute page last requested: startPage 3 with offset 4 gives 6.
     */
    private int currentPage = 1;
    /**
     * PageLoadCallback reads this to choose between replacing and appending a result.
     */
    int startPage = 1;
    /**
     * PageLoadCallback and SaveCallback post their results here from the cache callbacks.
     */
    Handler mainHandler;

    private void loadFirstPage() {
        loadPage(1, null);
    }

    @Override
    protected void loadPage(final int offset, String terms) {
        // With startPage 8, offset 1 asks for page 8 and offset 2 for page 9.
        currentPage = startPage - 1 + offset;
        loading = true;
        Message msg = backgroundHandler.obtainMessage();
        msg.what = 119;
        msg.arg1 = currentPage;
        // A request is dropped while an earlier 119 still waits in the background queue, even
        // though currentPage and loading are already set.
        if (!backgroundHandler.hasMessages(msg.what))
            backgroundHandler.sendMessage(msg);
    }

    @Override
    public void hideLoader() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void showLoader() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Loads more once the last visible position reaches 12 from the end, so 30 items trigger at
     * position 18. currentPage 9 with startPage 8 passes offset 2 + 1 = 3, which requests page 10.
     */
    void checkLoadMore(int lastVisiblePosition, int totalItems) {
        if (lastVisiblePosition >= totalItems - 12 && !loading && adapter != null && adapter.getItemCount() > 0)
            loadPage(currentPage + 1 - (startPage - 1), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setAppBarColor(ContextCompat.getColor(getContext(), R.color.AppBar_Primary));
        // Looper thread for network requests, quit in onDestroy().
        HandlerThread backgroundThread = new HandlerThread("Latest.background");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper(), this);
        // Shares this callback with the background handler; every UI-side code is handled on this
        // main-looper handler.
        mainHandler = new Handler(getActivity().getMainLooper(), this);
        // The files broadcast is sent once per creation, before the fragment registers with
        // MainActivity in onCreateView.
        Intent intent = new Intent("net.example.wallhaven.observers.GET_FILES");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onRestore() {
        // Draws a new random start page and reloads from it, whereas onRefresh keeps the current
        // one.
        generateRandomValue();
        startPage = getRandomValue();
        showLoader();
        loadFirstPage();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Nothing is saved before the first adapter exists, so an early recreation loads from the
        // network again.
        if (adapter != null) {
            state.putParcelableArrayList("net.example.wallhaven.ImagesFragment.Images", adapter.getImages());
            state.putInt("net.example.wallhaven.ImagesFragment.Current.Page", currentPage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_main, container, false);
        if (rootView != null) {
            super.initViews(rootView);
            startPage = getRandomValue();
            recyclerView = rootView.findViewById(R.id.listview);
            refreshLayout = rootView.findViewById(R.id.swipe_container);
            refreshLayout.setOnRefreshListener(this);
            addLayoutListener();
            // Restored images are posted as a non-animated replace (122, arg1 1) that runs after
            // the view is returned, and no network request is made.
            if (savedInstanceState != null && savedInstanceState.containsKey("net.example.wallhaven.ImagesFragment.Images")) {
                Message msg = mainHandler.obtainMessage();
                msg.what = 122;
                msg.arg1 = 1;
                msg.obj = savedInstanceState.getParcelableArrayList("net.example.wallhaven.ImagesFragment.Images");
                mainHandler.sendMessage(msg);
                currentPage = savedInstanceState.getInt("net.example.wallhaven.ImagesFragment.Current.Page");
            } else {
                showLoader();
                loadPage(1, null);
            }
            ((MainActivity) getActivity()).addGetFilesListener(this);
            ((MainActivity) getActivity()).addFiltersListener(this);
        }
        return rootView;
    }

    @Override
    public void reloadFromPage(int page) {
        // The chosen page is loaded as offset 1, and later scrolling continues from the page after
        // it.
        startPage = page;
        showLoader();
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages on both handlers, then quits the background looper.
        backgroundHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        backgroundHandler.getLooper().quit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override public boolean handleMessage(Message msg) {
        // 119 and 130 arrive on the background looper and every other code on the main looper.
        switch (msg.what) {

            // load a page on the background thread
            case 119: {
                final int pageToLoad = msg.arg1;
                // Each request gets its own callback holding the absolute page, which is compared
                // with startPage when the reply comes.
                WallhavenApplication.getCache().searchPagesAsync("latest", pageToLoad, WallhavenApplication.buildSearchFilters(), new PageLoadCallback(LatestImagesFragment.this, pageToLoad));
            }
            break;

            // a page failed to load
            case 121: {
                if (getActivity() != null) {
                    showError((DownloadEntry) msg.obj, msg.arg1);
                }
            }
            break;

            // replace the list; arg1 == 0 animates the layout
            case 122: {
                ArrayList<Image> images = (ArrayList<Image>) msg.obj;
                boolean animated = msg.arg1 == 0;
                loading = false;
                if (images != null) {
                    // The first non-null list creates the adapter and hands it the saved files
                    // held so far, which may be null.
                    if (adapter == null) {
                        adapter = new ImageAdapter(images, columnWidth);
                        adapter.setImageListView(this);
                        adapter.setSavedFiles(savedFiles);
                        recyclerView.setAdapter(adapter);
                        setAdapterCallbacks();
                    } else {
                        adapter.clear();
                        adapter.addImages(images);
                    }
                    if (animated)
                        recyclerView.scheduleLayoutAnimation();
                }
                // Runs whether or not a list arrived, so the refresh indicator always stops.
                invalidateSpans();
                hideLoader();
            }
            break;

            // append the next page
            case 123: {
                ArrayList<Image> images = (ArrayList<Image>) msg.obj;
                loading = false;
                if (images != null) {
                    // Insertion is announced from the old size: 36 items plus 12 new ones notify
                    // positions 36 to 47.
                    final int lastCount = adapter.getItemCount();
                    adapter.getImages().addAll(images);
                    adapter.notifyItemRangeInserted(lastCount, images.size());
                    hideLoader();
                }
            }
            break;

            case 128: {
                // Kept even without an adapter, so that the adapter created later in 122 receives
                // it.
                savedFiles = (HashMap) msg.obj;
                if (adapter != null) {
                    adapter.setSavedFiles(savedFiles);
                    adapter.refresh();
                }
            }
            break;

            // the image page failed to load
            case 129: {
                if (getActivity() != null) {
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Toast.makeText(getActivity(), "Couldn't save image", Toast.LENGTH_SHORT).show();
                }
            }
            break;

            // fetch the image page before saving
            case 130: {
                Image image = (Image) msg.obj;
                // Runs on the background thread; SaveCallback answers with 131 on success or 129
                // on failure.
                WallhavenApplication.getCache().loadImagePage(image.getUrl(), new SaveCallback(this));
            }
            break;

            // the image page is loaded, start the download
            case 131: {
                ImagePage image = (ImagePage) msg.obj;
                // The page may arrive after the fragment has left its activity.
                if (getActivity() == null) {
                    break;
                }
                // Needs both a page and MainActivity's static write flag; otherwise the
                // notifications are cleared and a toast explains which one failed.
                if (image != null && MainActivity.canWriteStorage) {
                    DownloadTarget target = WallhavenApplication.getCache().downloadImage(image.getImagePath(), image.getImageId(), getResources().getString(R.string.notification_title_image_saving));
                    // A download id is stored with the image id only when the host is
                    // MainActivity; otherwise the files broadcast goes out immediately.
                    if (target.getDownloadId() != null && getActivity() instanceof MainActivity) {
                        WallhavenApplication.getPendingDownloads().put(target.getDownloadId(), image.getImageId());
                    } else {
                        Intent intent = new Intent("net.example.wallhaven.observers.GET_FILES");
                        getActivity().sendBroadcast(intent);
                    }
                } else {
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Toast.makeText(getActivity(), image == null ? "Couldn't save image" : "No permission to save image", Toast.LENGTH_SHORT).show();
                }
            }
            break;

        }
        // With false, Handler also runs its own handleMessage, which a plain Handler leaves empty.
        return false;
    }

    @Override public void onRetry() {
        showLoader();
        // RefreshTask runs half a second later on the looper of the calling thread.
        new Handler().postDelayed(new RefreshTask(LatestImagesFragment.this), 500);
    }

    @Override public void onRefresh() {
        // Swipe refresh reloads offset 1 without changing startPage.
        showLoader();
        loadFirstPage();
    }

    private void setAdapterCallbacks() {
        // Both listeners hold this fragment and read its adapter field whenever they run.
        adapter.setPagingCallback(new PagingListener(LatestImagesFragment.this));
        adapter.setClickListener(new ItemClickListener(LatestImagesFragment.this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Keeps rows drawable inside the bottom padding applied next.
        recyclerView.setClipToPadding(false);
        BaseFragment.applyGridPadding(recyclerView, 0, view.getResources().getDimensionPixelSize(R.dimen.gridview_bottom_padding));
    }

    @Override
    public void requestDownload(final Image image) {
        // Saving goes through the background looper as 130, then through the image-page fetch to
        // 131 or 129.
        Message msg = backgroundHandler.obtainMessage();
        msg.what = 130;
        msg.obj = image;
        backgroundHandler.sendMessage(msg);
    }

    @Override
    public void onSavedFilesChanged(final Map newMap) {
        // Posted rather than applied directly, so 128 runs on the main looper whatever thread
        // calls this.
        Message msg = mainHandler.obtainMessage();
        msg.obj = newMap;
        msg.what = 128;
        mainHandler.sendMessage(msg);
    }
}
