/*
 * Shows a paged grid of toplist images and runs its loading on two handlers that share one
 * handleMessage switch. Searches (119) and image page lookups (130) are queued on workerHandler, a
 * background HandlerThread. Result lists, saved-file maps, errors and download outcomes come back
 * through uiHandler on the main looper. onCreate must build both handlers before onCreateView,
 * which may call loadPage or post to uiHandler. Requested page numbers are shifted by pageOffset,
 * a random start set on view creation and on refresh. The loading flag keeps scroll-triggered
 * loads from overlapping, and onDestroy empties both queues and quits the worker looper.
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
import app.net.source.DownloadEntry;
import app.net.source.DownloadTarget;
import app.filters.FilterListener;
import app.filters.RefreshListener;
import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.activities.MainActivity;
import net.telmeza.wallhaven.base.BaseFragment;
import net.telmeza.wallhaven.base.RandomizedGridFragment;
import net.telmeza.wallhaven.base.Retryable;
import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.Image;
import net.telmeza.wallhaven.models.ImagePage;

public class ImagesFragment extends RandomizedGridFragment implements ImageListView, Retryable, Handler.Callback, FilterListener, RefreshListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Latest map of saved files from onSavedFilesChanged. It is held here so that an adapter
     * created later in case 122 can receive it.
     */
    private HashMap savedFiles;
    /**
     * True from loadPage until a list message (122 or 123) arrives; loadMoreIfNeeded starts no new
     * load while it is set.
     */
    private boolean loading;
    /**
     * Absolute page last requested, already shifted by pageOffset; it is saved with the images in
     * onSaveInstanceState.
     */
    private int currentPage = 1;

    private Handler workerHandler;
    Handler uiHandler;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * First page to fetch, where 1 means no shift. loadPage adds pageOffset - 1 to every page it
     * is asked for.
     */
    int pageOffset = 1;

    /**
     * Requests relative page 1, which loadPage maps to pageOffset.
     */
    private void reload() {
        loadPage(1, null);
    }

    private void setupAdapterListeners() {
        adapter.setPagingCallback(new GridPageScrollListener(this));
        adapter.setClickListener(new GridItemClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both queues are emptied so that no pending message reaches the fragment after
        // destruction. Quitting the looper ends the background thread.
        workerHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        workerHandler.getLooper().quit();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean handleMessage(Message inputMessage) {
        switch (inputMessage.what) {
            case 119:
                // arg1 carries the page number that loadPage has already shifted by pageOffset.
                int page = inputMessage.arg1;
                WallhavenApplication.getCache()
                        .searchPagesAsync(
                                "toplist",
                                page,
                                WallhavenApplication.buildSearchFilters(),
                                new GridResultListener(this, page)
                        );
                break;
            case 121:
                // Errors are posted with a delay, so the fragment may be detached by the time this
                // runs.
                if (getActivity() == null) {
                    break;
                }
                showError((DownloadEntry) inputMessage.obj, inputMessage.arg1);
                break;
            case 122:
                ArrayList images = (ArrayList) inputMessage.obj;
                // An arg1 of 0 means a fresh load and triggers the layout animation. The restore
                // path in onCreateView sends 1, so restored items appear without it.
                boolean isReload = inputMessage.arg1 == 0;
                loading = false;

                if (images != null) {
                    // The first list creates the adapter with any saved files received so far.
                    // Later lists replace the existing items.
                    if (adapter == null) {
                        adapter = new ImageAdapter(images, columnWidth);
                        adapter.setImageListView(this);
                        adapter.setSavedFiles(savedFiles);
                        recyclerView.setAdapter(adapter);
                        setupAdapterListeners();
                    } else {
                        adapter.clear();
                        adapter.addImages(images);
                    }

                    if (isReload) {
                        recyclerView.scheduleLayoutAnimation();
                    }
                }

                // The spans are recalculated and the loader is hidden even when the list is null,
                // so a failed load does not leave the spinner running.
                invalidateSpans();
                hideLoader();
                break;
            case 123:
                images = (ArrayList) inputMessage.obj;
                loading = false;

                if (images != null) {
                    // The old count is the index of the first appended item. For example, 24
                    // existing items plus 24 new ones give an insert of 24 items starting at 24.
                    int itemCount = adapter.getItemCount();
                    adapter.getImages().addAll(images);
                    adapter.notifyItemRangeInserted(itemCount, images.size());
                    hideLoader();
                }
                break;
            case 128:
                // Saved files are kept even without an adapter, so the one built in case 122 picks
                // them up.
                savedFiles = (HashMap) inputMessage.obj;

                if (adapter != null) {
                    adapter.setSavedFiles(savedFiles);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 130:
                // This runs on the worker thread and uses the image's url to fetch its detail
                // page; the result comes back through the listener.
                Image img = (Image) inputMessage.obj;
                WallhavenApplication.getCache()
                        .loadImagePage(
                                img.getUrl(),
                                new GridImageListener(this)
                        );
                break;
            case 131:
                ImagePage imagePage = (ImagePage) inputMessage.obj;
                // The page may arrive after the fragment has left its activity.
                if (getActivity() == null) {
                    break;
                }
                // Saving needs both a parsed page and storage permission. Otherwise pending
                // notifications are cancelled and a toast says which of the two was missing.
                if (imagePage != null && MainActivity.canWriteStorage) {
                    android.net.Uri path = imagePage.getImagePath();
                    DownloadTarget target = WallhavenApplication.getCache()
                            .downloadImage(
                                    path,
                                    imagePage.getImageId(),
                                    getResources().getString(R.string.notification_title_image_saving)
                            );
                    // A download id is recorded against the image id only when hosted by
                    // MainActivity. Otherwise the GET_FILES broadcast is sent.
                    if (target.getDownloadId() != null && getActivity() instanceof MainActivity) {
                        WallhavenApplication.getPendingDownloads().put(target.getDownloadId(), imagePage.getImageId());
                    } else {
                        getActivity().sendBroadcast(
                                new Intent("net.example.wallhaven.observers.GET_FILES")
                        );
                    }
                } else {
                    ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                    Toast.makeText(getActivity(), imagePage == null ? "Couldn't save image" : "No permission to save image", Toast.LENGTH_SHORT).show();
                }
                break;
            case 129:
                // Sent by ImageSaveCallback.onError. The failure is reported only while the
                // fragment is attached to an activity.
                if (getActivity() != null) {
                    ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                    Toast.makeText(getActivity(), "Couldn't save image", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                //Do nothing
                break;
        }

        return false;
    }

    @Override
    public void hideLoader() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void showLoader() {
        swipeRefreshLayout.setRefreshing(true);
    }

    void loadMoreIfNeeded(int itemCount, int visibleItems) {
        // More items are wanted when the first count is within 12 of the second; for example, 40
        // and 48 give 40 >= 36. A load also needs no load in flight and a non-empty adapter.
        boolean needsMore = itemCount >= visibleItems - 12;

        if (needsMore && !loading && adapter != null && adapter.getItemCount() > 0) {
            // This converts the absolute currentPage back to a relative page, because loadPage
            // adds the offset again. With pageOffset 5 and currentPage 5 it requests 2, which
            // loadPage turns into 6.
            loadPage(currentPage + 1 - (pageOffset - 1), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        setAppBarColor(ContextCompat.getColor(getContext(), R.color.AppBar_Primary));

        // The background thread serves workerHandler until onDestroy quits its looper.
        HandlerThread workerThread = new HandlerThread("Toplist.background");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), this);
        // Both handlers use this fragment as their callback, so one switch handles both background
        // and UI messages.
        uiHandler = new Handler(getActivity().getMainLooper(), this);

        getActivity().sendBroadcast(
                new Intent("net.example.wallhaven.observers.GET_FILES")
        );
    }

    @Override
    public void onRefresh() {
        // A new random value becomes the start page, so each pull-to-refresh shows a different
        // slice of the toplist.
        generateRandomValue();

        pageOffset = getRandomValue();
        showLoader();
        reload();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The images and page are stored only once an adapter exists. When the images key is
        // missing, onCreateView falls back to a fresh load.
        if (adapter != null) {
            outState.putParcelableArrayList("net.telmeza.wallhaven.ImagesFragment.Images", adapter.getImages());
            outState.putInt("net.telmeza.wallhaven.ImagesFragment.Current.Page", currentPage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_main, container, false);

        if (rootView != null) {
            super.initViews(rootView);

            // The random start page is chosen before the first load below uses it.
            pageOffset = getRandomValue();

            recyclerView = rootView.findViewById(R.id.listview);

            swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
            swipeRefreshLayout.setOnRefreshListener(this);

            addLayoutListener();

            if (savedInstanceState == null || !savedInstanceState.containsKey("net.telmeza.wallhaven.ImagesFragment.Images")) {
                showLoader();
                loadPage(1, null);
            } else {
                // Restored images go through case 122 like a network result, with arg1 set to 1 so
                // that no layout animation plays.
                Message msg = uiHandler.obtainMessage();
                msg.what = 122;
                msg.arg1 = 1;
                msg.obj = savedInstanceState.getParcelableArrayList("net.telmeza.wallhaven.ImagesFragment.Images");
                uiHandler.sendMessage(msg);
                currentPage = savedInstanceState.getInt("net.telmeza.wallhaven.ImagesFragment.Current.Page");
            }

            ((MainActivity) getActivity()).addGetFilesListener(this);

            ((MainActivity) getActivity()).addFiltersListener(this);
        }

        return rootView;

    }

    @Override
    public void reloadFromPage(int page) {
        // The given page becomes the new offset, so reload starts from it.
        pageOffset = page;
        showLoader();
        reload();
    }

    @Override
    public void onRetry() {
        showLoader();
        // A Handler created here uses the calling thread's looper; GridRefreshRunnable runs after
        // 500 ms.
        new Handler()
                .postDelayed(
                        new GridRefreshRunnable(this),
                        500
                );
    }

    @Override
    public void onRestore() {
        showLoader();
        reload();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView.setClipToPadding(false);
        BaseFragment.applyGridPadding(
                recyclerView,
                0,
                view.getResources().getDimensionPixelSize(R.dimen.gridview_bottom_padding)
        );
    }

    @Override
    protected void loadPage(int page, String query) {
        this.currentPage = page;
        // The offset is added here, so page 1 with pageOffset 5 becomes 5.
        this.currentPage = (this.pageOffset - 1) + this.currentPage;
        // loading is set before the duplicate check below, so a dropped request still leaves it
        // true until the queued search answers.
        loading = true;

        Message msg = workerHandler.obtainMessage();
        msg.what = 119;
        msg.arg1 = this.currentPage;

        // Only one search waits in the queue at a time; a request that arrives while one is
        // pending is dropped.
        if (!workerHandler.hasMessages(msg.what)) {
            workerHandler.sendMessage(msg);
        }
    }

    // Reports a failed page load on the UI thread after a short delay
    void postLoadError(DownloadEntry error, int page) {
        // arg1 holds the page, so showError knows which load failed.
        Message msg = uiHandler.obtainMessage();
        msg.what = 121;
        msg.obj = error;
        msg.arg1 = page;
        uiHandler.sendMessageDelayed(msg, 1000L);
    }

    @Override
    public void requestDownload(Image image) {
        // The lookup in case 130 runs on the worker thread rather than the caller's.
        Message msg = workerHandler.obtainMessage();
        msg.what = 130;
        msg.obj = image;
        workerHandler.sendMessage(msg);
    }

    @Override
    public void onSavedFilesChanged(Map savedFiles) {
        // The map is posted rather than applied directly, so savedFiles and the adapter change
        // only on the main thread.
        Message message = uiHandler.obtainMessage();
        message.obj = savedFiles;
        message.what = 128;
        uiHandler.sendMessage(message);
    }
}
