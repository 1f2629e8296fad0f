/*
 * Runs the search screen. A query is sent as message 119 to a background handler thread, which
 * asks the application cache for one results page. The result listener posts that page back to the
 * main handler, where 122 replaces the grid and 123 appends to it. Scrolling near the end requests
 * the next page, and image downloads take a similar route through messages 132 and 133. One
 * handleMessage serves both handlers, so cases 119 and 132 run on the background thread and all
 * others on the main thread.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.filters.FilterListener;
import app.filters.RefreshListener;
import app.net.source.DownloadEntry;
import app.net.source.DownloadTarget;
import app.adapters.ImageAdapter;
import app.adapters.ImageListView;
import app.ui.theme.AccentColor;
import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.activities.MainActivity;
import net.telmeza.wallhaven.base.ImageGridFragment;
import net.telmeza.wallhaven.base.Retryable;
import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.Image;
import net.telmeza.wallhaven.models.ImagePage;

/**
 * Search screen: a quick-return search box above an image grid whose result pages are loaded
 * on a background handler thread.
 */
public class SearchFragment extends ImageGridFragment implements ImageListView, Retryable, Handler.Callback, FilterListener, RefreshListener {
    /**
     * Set by loadPage and cleared when a 122 or 123 result arrives; while it is true,
     * loadMoreIfNeeded requests nothing.
     */
    private boolean loading;
    /**
     * Bound to the Search.background thread's looper in onCreate; that looper is quit in
     * onDestroy.
     */
    private Handler backgroundHandler;
    Handler mainHandler;

    View quickReturnView;
    View protectiveBackground;
    /**
     * Measured bar height from QuickReturnLayoutListener; QuickReturnScrollListener uses its
     * negative as the furthest upward offset.
     */
    int quickReturnHeight;

    EditText searchEditText;
    ImageButton clearButton;

    /**
     * Latest saved-files map from message 128, handed to the adapter when the adapter is created
     * or refreshed.
     */
    private HashMap savedFiles;
    private String color = null;
    /**
     * The last page requested; loadMoreIfNeeded asks for the one after it, and the value is saved
     * and restored with the instance state.
     */
    private int currentPage = 1;

    /**
     * Animates both the bar and its background back to offset 0 over 300 ms, and also restores the
     * background to full opacity after scrolling has faded it.
     */
    final void showQuickReturn() {
        quickReturnView.animate().translationY(0)
                .setDuration(300)
                .setInterpolator(new AccentColor())
                .start();
        protectiveBackground.animate().translationY(0)
                .alpha(1)
                .setDuration(300).
                setInterpolator(new AccentColor()).
                start();
    }

    /**
     * Takes the box text as the new title and restarts from page 1. SearchResultListener turns
     * page 1 into message 122, so the grid is replaced rather than extended. The query is also
     * logged as a search event, and the method always returns true.
     */
    final boolean submitSearch() {
        searchEditText.setCursorVisible(false);

        hideKeyboard();

        title = searchEditText.getText().toString();
        showLoader();
        loadPage(1, title);
        Answers.getInstance().logSearch(new SearchEvent().putQuery(title));
        return true;
    }

    /**
     * Called only right after case 122 first creates the adapter, wiring paging and thumbnail
     * clicks to this fragment.
     */
    private void setupAdapter() {
        adapter.setPagingCallback(new PageScrollListener(this));
        adapter.setClickListener(new ThumbnailClickListener(this));
    }

    /// Fragment Lifecycle Methods

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Discards queued messages on both handlers, then quits the background looper so its
        // thread can end.
        backgroundHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        backgroundHandler.getLooper().quit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up results left under this fragment's key. A tag name that differs from the
        // current title, ignoring case, is prefixed with # when missing, shown in the box and
        // searched at once.
        HashMap hashMap = WallhavenApplication.takePendingResults("Wallhaven.SearchFragment");

        if (!hashMap.isEmpty()) {
            String newTitle = (String) hashMap.get("Wallhaven.SearchFragment.Extra.Tag.Name");
            if (newTitle != null && !newTitle.equalsIgnoreCase(title) && searchEditText != null &&
                    quickReturnView != null && protectiveBackground != null) {
                //Show tag if needed
                if (!newTitle.startsWith("#")) {
                    newTitle = "#" + newTitle;
                }
                searchEditText.setText(newTitle);

                showQuickReturn();
                submitSearch();
            }
        }
    }

    // 119: load a page (background), 121: load error, 122: first page loaded, 123: further page loaded,
    // 128: saved files changed, 129: image page error, 132: load image page (background), 133: image page loaded
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 119:
                // Runs on the background thread. The color argument is the color field, which is
                // initialised to null, and the filters come from the application's current
                // settings.
                int page = msg.arg1;
                String query = (String) msg.obj;
                // The page travels in arg1 so the result is tagged as a first or later page.
                WallhavenApplication.getCache().searchImagesAsync("search", query, color, page, WallhavenApplication.buildSearchFilters(), new SearchResultListener(this, page));
                break;
            case 123: {
                ArrayList<Image> list = (ArrayList<Image>) msg.obj;
                // A null list still ends the loading state but leaves the loader shown.
                loading = false;
                if (list != null) {
                    hideLoader();
                    // first is the old count, so only the appended rows are announced; with 24
                    // shown and 24 new, positions 24 to 47 are inserted.
                    int first = adapter.getItemCount();
                    adapter.getImages().addAll(list);
                    adapter.notifyItemRangeInserted(first, list.size());
                }
            }
            break;
            case 122: {
                ArrayList<Image> list = (ArrayList<Image>) msg.obj;
                // arg1 is 0 for fresh results from SearchResultListener, so they animate in; the
                // restore path in onCreateView sets 1 to skip the layout animation.
                boolean animate = msg.arg1 == 0;
                loading = false;

                if (list != null) {
                    // The first result creates the adapter, attaches it to the grid and wires its
                    // listeners; later first pages replace its contents in place.
                    if (adapter == null) {
                        adapter = new ImageAdapter(list, columnWidth);
                        adapter.setImageListView(this);
                        adapter.setSavedFiles(savedFiles);
                        recyclerView.setAdapter(adapter);
                        setupAdapter();
                    } else {
                        adapter.clear();
                        adapter.addImages(list);
                    }

                    if (animate) {
                        recyclerView.scheduleLayoutAnimation();
                    }
                }

                invalidateSpans();
                hideLoader();
            }
            break;
            case 133: {
                ImagePage imagePage = (ImagePage) msg.obj;
                // The page may arrive after the fragment has left its activity.
                if (getActivity() == null) {
                    break;
                }
                // A download needs both a loaded page and storage permission; otherwise
                // notifications are cancelled and the toast names which of the two failed.
                if (imagePage != null && MainActivity.canWriteStorage) {
                    DownloadTarget target = WallhavenApplication.getCache().downloadImage(imagePage.getImagePath(), imagePage.getImageId(),
                            getResources().getString(R.string.notification_title_image_saving));
                    // Without a download id, or outside MainActivity, GET_FILES is broadcast
                    // instead.
                    if (target.getDownloadId() != null && getActivity() instanceof MainActivity) {
                        // Records the download id against the image id in the application's
                        // pending downloads.
                        WallhavenApplication.getPendingDownloads().put(target.getDownloadId(), imagePage.getImageId());
                    } else {
                        getActivity().sendBroadcast(new Intent("net.example.wallhaven.observers.GET_FILES"));
                    }
                } else {
                    NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancelAll();
                    Toast.makeText(getActivity(), imagePage == null ? "Couldn't save image" : "No permission to save image", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 129: {
                if (getActivity() != null) {
                    NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancelAll();
                    Toast.makeText(getActivity(), "Couldn't save image", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 132: {
                Image image = (Image) msg.obj;
                // Runs on the background thread: loads the image's page from its URL, and
                // ImageResultListener posts 133 or 129 back to the main handler.
                WallhavenApplication.getCache().loadImagePage(image.getUrl(), new ImageResultListener(this));
            }
            break;
            case 121: {
                if (getActivity() != null) {
                    // arg1 carries the failed page number set by SearchResultListener.
                    showError((DownloadEntry) msg.obj, msg.arg1);
                }
            }
            break;
            case 128: {
                // The map is kept even while no adapter exists, so case 122 can hand it over
                // later.
                savedFiles = (HashMap) msg.obj;
                if (adapter != null) {
                    adapter.setSavedFiles(savedFiles);
                    adapter.refresh();
                }
            }
            break;
        }
        // Returning false lets Handler fall through to its own handleMessage, which does nothing
        // for a plain Handler.
        return false;
    }

    /**
     * Hides the soft keyboard.
     */
    public void hideKeyboard() {
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // The input mode also keeps the keyboard hidden when the window next gains focus.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    void loadMoreIfNeeded(int lastPage, int itemCount) {
        // Being within 12 items of the end counts as the end: with 48 items, any position from 36
        // on requests the next page, unless a load is running or the grid is empty.
        boolean endHasBeenReached = lastPage >= itemCount - 12;

        if (endHasBeenReached && !loading && adapter != null && adapter.getItemCount() > 0) {
            loadPage(currentPage + 1, title);
        }
    }

    /**
     * Fragment Cycle Methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setAppBarColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.AppBar_Primary));

        //Init handlers
        HandlerThread thread = new HandlerThread("Search.background");
        thread.start();
        // Both handlers use this fragment as their callback, so handleMessage tells the work apart
        // only by message code.
        backgroundHandler = new Handler(thread.getLooper(), this);
        mainHandler = new Handler(getActivity().getMainLooper(), this);

        getActivity().sendBroadcast(new Intent("net.example.wallhaven.observers.GET_FILES"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is saved only once results exist; onCreateView restores only when the image list
        // key is present, so the three keys are written together.
        if (adapter != null) {
            outState.putParcelableArrayList("Wallhaven.SearchFragment.Images", adapter.getImages());
            outState.putString("Wallhaven.SearchFragment.Query", title);
            outState.putInt("Wallhaven.SearchFragment.Current.Page", currentPage);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Hides the keyboard when the fragment stops being the visible page.
        if (!visible) {
            hideKeyboard();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_search, container, false);
        if (rootView != null) {
            super.initViews(rootView);

            protectiveBackground = rootView.findViewById(R.id.quick_return_protective_background);
            quickReturnView = rootView.findViewById(R.id.quick_return_view);
            clearButton = rootView.findViewById(R.id.quick_return_edittext_clear);
            clearButton.setOnClickListener(new ClearClickListener(this));

            searchEditText = rootView.findViewById(R.id.quick_return_edittext);
            searchEditText.setOnClickListener(new SearchBoxClickListener(this));
            searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
            searchEditText.addTextChangedListener(new SearchTextWatcher(this));
            recyclerView.addOnScrollListener(new QuickReturnScrollListener(this));

            addLayoutListener();

            // Restore the saved results
            if (savedInstanceState != null && savedInstanceState.containsKey("Wallhaven.SearchFragment.Images")) {
                title = savedInstanceState.getString("Wallhaven.SearchFragment.Query", "");

                // The restored list goes through the main handler as a 122 message, the same path
                // as a fresh first page, so it is applied after view setup finishes; arg1 1 skips
                // the animation.
                Message msg = mainHandler.obtainMessage();
                msg.what = 122;
                msg.arg1 = 1;
                msg.obj = savedInstanceState.getParcelableArrayList("Wallhaven.SearchFragment.Images");
                mainHandler.sendMessage(msg);

                currentPage = savedInstanceState.getInt("Wallhaven.SearchFragment.Current.Page");
            }

            ((MainActivity) getActivity()).addGetFilesListener(this);

            ((MainActivity) getActivity()).addFiltersListener(this);
        }
        return rootView;
    }

    @Override
    public void onRetry() {
        showLoader();

        // RefreshTask runs after 500 ms on the looper of the thread that called onRetry.
        new Handler().postDelayed(new RefreshTask(this), 500);
    }

    // Re-runs the current query, if any
    @Override
    public void onRestore() {
        if (title != null && !title.isEmpty()) {
            showQuickReturn();
            submitSearch();
        }
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
    }

    /// View Methods

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView.setClipToPadding(false);
        // The bar's height is known only after layout, so grid padding is left to
        // QuickReturnLayoutListener.
        quickReturnView.getViewTreeObserver().addOnGlobalLayoutListener(new QuickReturnLayoutListener(this));
    }

    @Override
    protected void loadPage(int offset, String query) {
        // Page numbers start at 1: submitSearch passes 1 and loadMoreIfNeeded passes the current
        // page plus one.
        currentPage = offset;
        loading = true;

        Message msg = backgroundHandler.obtainMessage();
        msg.what = 119;
        msg.arg1 = offset;
        msg.obj = query;

        if (!backgroundHandler.hasMessages(msg.what)) { //Prevent double calling of the load method
            backgroundHandler.sendMessage(msg);
        }
    }

    /**
     * ImageListView for click handling
     */
    @Override
    public void requestDownload(Image image) {
        // Queued on the background handler; case 132 loads the image page from there.
        Message msg = backgroundHandler.obtainMessage();
        msg.what = 132;
        msg.obj = image;
        backgroundHandler.sendMessage(msg);
    }

    /**
     * Marks the saved images among the shown results.
     */
    @Override
    public void onSavedFilesChanged(Map savedFiles) {
        // Posted as 128 so that the adapter is changed only on the main thread, whichever thread
        // calls this.
        Message msg = mainHandler.obtainMessage();
        msg.obj = savedFiles;
        msg.what = 128;
        mainHandler.sendMessage(msg);
    }
}
