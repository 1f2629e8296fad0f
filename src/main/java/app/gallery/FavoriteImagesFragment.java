/*
 * Shows a paged grid of favorite images that starts at a randomized page, with swipe-to-refresh,
 * endless scrolling and saving of single images. Work passes between two Handlers that share this
 * object as their callback. loadPage and requestDownload queue messages 119 and 130 on a private
 * background looper. The cache callbacks answer by posting messages 121 to 131 to the main looper,
 * where the grid and adapter are changed. currentPage holds an absolute page number, while
 * loadPage, checkLoadMore and error reports use 1-based offsets counted from startPage.
 */
package app.gallery;

import android.app.ActivityOptions;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.adapters.ClickListener;
import app.adapters.ImageAdapter;
import app.adapters.ImageListView;
import app.adapters.PagingCallback;
import app.filters.FilterListener;
import app.filters.RefreshListener;
import app.images.ImagePageCallback;
import app.images.ListCallback;
import app.net.source.DownloadEntry;
import app.net.source.DownloadTarget;
import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.activities.ImageDetailsActivity;
import net.telmeza.wallhaven.activities.MainActivity;
import net.telmeza.wallhaven.base.BaseFragment;
import net.telmeza.wallhaven.base.RandomizedGridFragment;
import net.telmeza.wallhaven.base.Retryable;
import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.Image;
import net.telmeza.wallhaven.models.ImagePage;

/**
 * Acts as Handler.Callback for both of its handlers and as the listener through which the
 * activity, the adapter and the refresh layout call in. handleMessage therefore runs on the
 * background thread for 119 and 130 and on the main thread for every other code.
 */
public class FavoriteImagesFragment extends RandomizedGridFragment implements ImageListView, Retryable, Handler.Callback, FilterListener, RefreshListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bound to the HandlerThread started in onCreate and null until then, so loadPage and
     * requestDownload need onCreate to have run first.
     */
    private Handler backgroundHandler;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set by loadPage and cleared only when a 122 or 123 result is handled; checkLoadMore refuses
     * to page while it is true.
     */
    private boolean loading;
    /**
     * Latest saved-files map received through message 128; it is handed to each new adapter and to
     * the existing one.
     */
    private HashMap savedFiles;
    /**
     * Absolute page last requested, for example 6 for startPage 5 and offset 2; it is written into
     * the saved instance state.
     */
    private int currentPage = 1;
    /**
     * First absolute page of the list, taken from getRandomValue or from reloadFromPage; it is
     * package-visible like mainHandler.
     */
    int startPage = 1;
    Handler mainHandler;

    private void loadFirstPage() {
        loadPage(1, null);
    }

    @Override
    protected void loadPage(final int offset, String terms) {
        // Offsets are 1-based: with startPage 5, offset 1 requests page 5 and offset 3 requests
        // page 7.
        currentPage = startPage - 1 + offset;
        loading = true;
        Message msg = backgroundHandler.obtainMessage();
        msg.what = 119;
        msg.arg1 = currentPage;
        // Only one load can wait in the background queue. If a 119 is still queued and not yet
        // handled, this request is dropped, although currentPage and loading have already been
        // updated above.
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
     * Pages once the last visible position is within 12 of the end, so 48 items load more from
     * position 36. The offset passed back turns currentPage into the next page: currentPage 6 with
     * startPage 5 gives offset 3, which loadPage maps to page 7.
     */
    private void checkLoadMore(int lastVisiblePosition, int totalItems) {
        if (lastVisiblePosition >= totalItems - 12 && !loading && adapter != null && adapter.getItemCount() > 0)
            loadPage(currentPage + 1 - (startPage - 1), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setAppBarColor(ContextCompat.getColor(getContext(), R.color.AppBar_Primary));
        // Each fragment owns its own looper thread, which is quit in onDestroy(). Network requests are
        // issued from here, not from the UI thread.
        HandlerThread backgroundThread = new HandlerThread("Favorite.background");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper(), this);
        // Uses the same callback as the background handler, so handleMessage also serves the
        // UI-side codes; getActivity must be non-null at this point.
        mainHandler = new Handler(getActivity().getMainLooper(), this);
        // The files broadcast is sent once per creation, before the fragment registers as a files
        // listener with MainActivity in onCreateView.
        Intent intent = new Intent("net.example.wallhaven.observers.GET_FILES");
        getActivity().sendBroadcast(intent);
        ((MainActivity) getActivity()).updateRefreshButton(0);
    }

    @Override
    public void onRestore() {
        // Picks a fresh random start page and reloads from its first offset, unlike onRefresh,
        // which keeps the current startPage.
        generateRandomValue();
        startPage = getRandomValue();
        showLoader();
        loadFirstPage();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Saves nothing until the first page has built the adapter, so a view recreated before
        // that loads offset 1 from the network again.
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
            // startPage is read again on every view creation, before any restored state is
            // applied.
            startPage = getRandomValue();
            recyclerView = rootView.findViewById(R.id.listview);
            refreshLayout = rootView.findViewById(R.id.swipe_container);
            refreshLayout.setOnRefreshListener(this);
            addLayoutListener();
            // Restored images are posted as 122 with arg1 1 instead of loading from the network,
            // so the grid is rebuilt without the layout animation after this method returns.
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
        // The given page becomes offset 1: page 10 loads page 10 now, and scrolling then continues
        // with 11.
        startPage = page;
        showLoader();
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued work on both handlers, then quits the background looper so its thread can
        // end.
        backgroundHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        backgroundHandler.getLooper().quit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 119 and 130 are only ever sent to backgroundHandler and the rest only to
        // mainHandler, so each case knows which thread it runs on.
        switch (msg.what) {
            // load a page on the background thread
            case 119: {
                final int pageToLoad = msg.arg1;
                WallhavenApplication.getCache().searchPagesAsync("favorite", pageToLoad, WallhavenApplication.buildSearchFilters(), new ListCallback() {
                    @Override public void onList(ArrayList images) {
                        Message msg = mainHandler.obtainMessage();
                        // A result for startPage, or any result that arrives before an adapter
                        // exists, replaces the list (122); later pages are appended (123). With
                        // startPage 5, page 5 replaces and page 6 appends.
                        msg.what = pageToLoad != startPage && adapter != null ? 123 : 122;
                        msg.obj = images;
                        mainHandler.sendMessage(msg);
                    }

                    @Override public void onError(DownloadEntry download) {
                        Message msg = mainHandler.obtainMessage();
                        msg.what = 121;
                        msg.obj = download;
                        // The failure is reported one second later as an offset from startPage:
                        // page 7 with startPage 5 gives 3, the same form loadPage accepts.
                        msg.arg1 = pageToLoad - (startPage - 1);
                        mainHandler.sendMessageDelayed(msg, 1000);
                    }
                });
            }
            break;

            // a page failed to load
            case 121: {
                // Skipped when the fragment has no activity.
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
                    // The first non-null list creates the adapter and wires its paging and click
                    // callbacks; later lists reuse that adapter.
                    if (adapter == null) {
                        // savedFiles may still be null here if no 128 has arrived yet.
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
                // Runs even for a null list, so the loader stops either way.
                invalidateSpans();
                hideLoader();
            }
            break;

            // append the next page
            case 123: {
                ArrayList<Image> images = (ArrayList<Image>) msg.obj;
                loading = false;
                if (images != null && adapter != null) {
                    // New rows are announced from the old count: 24 existing items and 24 new ones
                    // notify positions 24 to 47.
                    final int lastCount = adapter.getItemCount();
                    adapter.getImages().addAll(images);
                    adapter.notifyItemRangeInserted(lastCount, images.size());
                    hideLoader();
                }
            }
            break;

            case 128: {
                // Stored even without an adapter, so the adapter created later in 122 picks these
                // saved files up.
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
                    // cancelAll clears every notification this app has shown before the toast
                    // appears.
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Toast.makeText(getActivity(), "Couldn't save image", Toast.LENGTH_SHORT).show();
                }
            }
            break;

            // fetch the image page before saving
            case 130: {
                Image image = (Image) msg.obj;
                // Runs on the background thread; the image page supplies the path and id that
                // downloadImage needs in 131.
                WallhavenApplication.getCache().loadImagePage(image.getUrl(), new ImagePageCallback() {
                    @Override public void onImagePage(ImagePage image) {
                        Message msg = mainHandler.obtainMessage();
                        msg.what = 131;
                        msg.obj = image;
                        mainHandler.sendMessage(msg);
                    }

                    @Override public void onError(DownloadEntry download) {
                        Message msg = mainHandler.obtainMessage();
                        msg.what = 129;
                        msg.obj = download;
                        mainHandler.sendMessage(msg);
                    }
                });
            }
            break;

            // the image page is loaded, start the download
            case 131: {
                ImagePage image = (ImagePage) msg.obj;
                // The page may arrive after the fragment has left its activity.
                if (getActivity() == null) {
                    break;
                }
                // canWriteStorage is a static flag on MainActivity; a null page or a missing
                // permission ends in a toast instead of a download.
                if (image != null && MainActivity.canWriteStorage) {
                    DownloadTarget target = WallhavenApplication.getCache().downloadImage(image.getImagePath(), image.getImageId(), getResources().getString(R.string.notification_title_image_saving));
                    // The download id is recorded against the image id in the shared pending map
                    // only when an id exists and the host is MainActivity; otherwise the files
                    // broadcast is sent at once.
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
        // Returning false lets Handler run its own handleMessage as well, which a plain Handler
        // leaves empty.
        return false;
    }

    /**
     * Paging hook installed on each new adapter; idx is the position the adapter reports when it
     * scrolls.
     */
    class ScrollCallback implements PagingCallback {

        @Override
        public void onScrolled(final int idx) {
            checkLoadMore(idx, adapter.getItemCount());
        }
    }

    /**
     * Opens the details screen for the tapped image after storing its thumbnail bitmap in the
     * application object.
     */
    class ThumbnailClickListener2 implements ClickListener {

        @Override public void onItemClick(View v, int position) {
            Image image = adapter.getItem(position);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(image.getUrl()), v.getContext(), ImageDetailsActivity.class);
            ImageView thumbView = (ImageView) v.findViewById(R.id.thumb_image_view);
            Bitmap bitmap = null;
            // A plain bitmap drawable is used directly, a TransitionDrawable gives its layer at
            // index 1, and any other drawable leaves the bitmap null.
            if (thumbView != null && thumbView.getDrawable() != null && thumbView.getDrawable() instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) thumbView.getDrawable()).getBitmap();
            } else if (thumbView != null && thumbView.getDrawable() != null && thumbView.getDrawable() instanceof TransitionDrawable) {
                TransitionDrawable transitionDrawable = (TransitionDrawable) thumbView.getDrawable();
                bitmap = ((BitmapDrawable) transitionDrawable.getDrawable(1)).getBitmap();
            }
            WallhavenApplication.setBackgroundBitmap(bitmap);
            // From API 21 the thumbnail becomes a shared element under the resource transition
            // name; older versions scale up from the view's drawing cache. Each path uses its own
            // request code.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                String transitionTag = getString(R.string.transition_image_details);
                ActivityOptionsCompat sceneTransitionAnimation = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), new Pair<View, String>(v.findViewById(R.id.thumb_image_view), transitionTag));
                ActivityCompat.startActivityForResult(getActivity(), intent, 13134, sceneTransitionAnimation.toBundle());
            } else {
                v.buildDrawingCache(true);
                ActivityOptions scaleUpAnimation = ActivityOptions.makeThumbnailScaleUpAnimation(v, v.getDrawingCache(true), 0, 0);
                getActivity().startActivityForResult(intent, 25380, scaleUpAnimation.toBundle());
            }
        }
    }

    @Override
    public void onRetry() {
        showLoader();
        // new Handler() binds to the calling thread's looper, which is the main looper when the UI
        // calls onRetry.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    // The list is copied before clear() because getImages hands out the adapter's
                    // own list, as case 123 shows by appending to it. Re-adding the copy after
                    // updateColumnCount lays the same images out again.
                    ArrayList<Image> images = new ArrayList<>(adapter.getImages());
                    FavoriteImagesFragment.this.updateColumnCount();
                    adapter.clear();
                    adapter.addImages(images);
                }
                FavoriteImagesFragment.this.hideLoader();
            }
        }, 500);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads offset 1 of the current startPage.
        showLoader();
        loadFirstPage();
    }

    private void setAdapterCallbacks() {
        // Fresh listener objects are made for each adapter, and both read the fragment's current
        // adapter field.
        adapter.setPagingCallback(new ScrollCallback());
        adapter.setClickListener(new ThumbnailClickListener2());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Lets rows scroll into the bottom padding set below instead of being clipped at it.
        recyclerView.setClipToPadding(false);
        BaseFragment.applyGridPadding(recyclerView, 0, view.getResources().getDimensionPixelSize(R.dimen.gridview_bottom_padding));
    }

    @Override
    public void requestDownload(final Image image) {
        // Saving takes two hops: 130 fetches the image page on the background thread, and then 131
        // or 129 reports back on the main thread.
        Message msg = backgroundHandler.obtainMessage();
        msg.what = 130;
        msg.obj = image;
        backgroundHandler.sendMessage(msg);
    }

    @Override
    public void onSavedFilesChanged(final Map newMap) {
        // Saved files are always applied on the main thread through case 128.
        Message msg = mainHandler.obtainMessage();
        msg.obj = newMap;
        msg.what = 128;
        mainHandler.sendMessage(msg);
    }
}
