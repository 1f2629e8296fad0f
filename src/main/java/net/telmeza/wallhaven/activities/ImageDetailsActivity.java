/*
 * Shows a single wallpaper page. Page details are fetched off the main thread, then fill the specs
 * and tag list, and the full image loads over a placeholder. The user can save the image, set it
 * as wallpaper, share the page, open it, or view the image fullscreen. Two Handlers, one on a
 * background HandlerThread and one on the main looper, both use the activity as their callback, so
 * handleMessage runs each message code on whichever thread it was sent to. Page data reaches the
 * views through MSG_LOAD_IMAGE_PAGE_FINISHED. Saving goes from MSG_DOWNLOAD_IMAGE to onFileSaved,
 * either directly or through onDownloadComplete, and then to the code kept in pendingMessage.
 */
package net.telmeza.wallhaven.activities;

import android.animation.ValueAnimator;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.view.ActionProvider;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;

import app.net.source.DownloadEntry;
import app.net.source.DownloadTarget;
import app.ui.theme.AccentColor;

import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.base.BaseActivity;
import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.ImageDimensions;
import net.telmeza.wallhaven.models.ImagePage;
import net.telmeza.wallhaven.models.Tag;
import net.telmeza.wallhaven.util.analytics.ImagePageEvent;
import net.telmeza.wallhaven.views.ObservableScrollView;

/**
 * Implements Handler.Callback so one switch in handleMessage serves both the background handler
 * and the main-thread handler.
 */
public class ImageDetailsActivity extends BaseActivity implements Handler.Callback {

    /**
     * Message codes dispatched by handleMessage; since both handlers share that one switch, every
     * code here must differ from the others. The package-private codes can also be used by other
     * classes in this package.
     */
    private static final int MSG_LOAD_IMAGE_PAGE = 130;
    static final int MSG_LOAD_IMAGE_PAGE_FAILED = 417891;
    static final int MSG_LOAD_IMAGE_PAGE_FINISHED = 417892;
    private static final int MSG_SHOW_SAVING = 987482;
    private static final int MSG_UPDATE_SAVE_BUTTON = 987483;
    static final int MSG_FILE_SAVED_SET_AS = 987484;
    static final int MSG_DOWNLOAD_IMAGE = 987486;
    private static final int MSG_SCROLL_TO = 987489;

    /**
     * Bundle key under which the loaded ImagePage survives recreation, so a restored activity can
     * refill its views without fetching the page again.
     */
    private static final String KEY_IMAGE_PAGE = "ImageDetailsActivity.ImagePage";

    /**
     * Bound to the looper of the HandlerThread started in onCreate; that looper is quit in
     * onDestroy, so nothing may be sent here afterwards.
     */
    Handler backgroundHandler;
    /**
     * Runs handleMessage on the UI thread; every case that touches views must be sent through this
     * handler.
     */
    Handler mainHandler;

    /**
     * True while the image fills the screen; toggleFullscreen reads the old value throughout and
     * flips it only at its end.
     */
    private boolean fullscreen = false;
    /**
     * Address of the wallpaper page taken from a VIEW intent, with a "wallhaven" scheme rewritten
     * to https; used for loading, sharing, opening and as the download filename.
     */
    private Uri imageUri;
    /**
     * Current on-screen size of the image, replaced only by updateImageSize, and read by the
     * scroll and fullscreen calculations.
     */
    ImageDimensions imageDimensions;
    /**
     * Null until a page is loaded or restored; saving, the save button and analytics only act once
     * it is set.
     */
    ImagePage imagePage;

    View detailsLayout;
    ViewGroup photoLayoutHolder;
    ViewGroup toolbarLayout;
    private ViewGroup specsLayout;

    Button setAsButton;
    private Button saveButton;
    ProgressBar loader;

    private ObservableScrollView scrollView;

    ImageView imageView;
    ImageButton fullscreenButton;
    private TableLayout tagsTable;
    private TextView viewsText;
    private TextView sourceText;
    private TextView resolutionText;
    private TextView categoryText;
    private TextView ratingText;
    private TextView sizeText;
    View separator;

    /**
     * Non-null only while fullscreen, when it adds pinch zoom to imageView; toggleFullscreen
     * creates it and cleans it up.
     */
    PhotoViewAttacher photoAttacher;

    // Message to post on the main thread once the image file is available
    private int pendingMessage;

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource
     * is not found, so callers get no padding rather than an error.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * In fullscreen, back only leaves fullscreen; the activity closes on the next press.
     */
    @Override
    public void onBackPressed() {
        if (fullscreen) {
            toggleFullscreen();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details);

        AdView mAdView = findViewById(R.id.detailsAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        setToolbar(findViewById(R.id.toolbar));
        if (getToolbar() != null) {
            // On Lollipop and later, lets the layout draw behind a transparent status bar; the
            // toolbar padding below keeps the toolbar's content out from under it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int statusBarHeight = getStatusBarHeight();
                getToolbar().setPadding(0, statusBarHeight, 0, 0);
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("");
            }
        }

        Intent intent = getIntent();
        // Only a VIEW intent sets imageUri; later steps such as imageUri.toString() rely on it
        // being set.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            imageUri = Uri.parse(intent.getDataString());
            if ("wallhaven".equalsIgnoreCase(imageUri.getScheme())) {
                imageUri = imageUri.buildUpon().scheme("https").build();
            }
        }

        // View setup
        scrollView = findViewById(R.id.image_details_scrollview);

        ViewGroup imageHolderView = findViewById(R.id.image_details_imageview_holder);
        imageView = findViewById(R.id.image_details_imageview);
        fullscreenButton = findViewById(R.id.image_details_button_fullscreen);
        loader = findViewById(R.id.image_details_loader);
        tagsTable = findViewById(R.id.image_details_tags_table);
        viewsText = findViewById(R.id.image_details_views);
        sourceText = findViewById(R.id.image_details_source);
        resolutionText = findViewById(R.id.image_details_resolution);
        categoryText = findViewById(R.id.image_details_category);
        ratingText = findViewById(R.id.image_details_rating);
        sizeText = findViewById(R.id.image_details_size);
        separator = findViewById(R.id.image_details_separator);

        setAsButton = findViewById(R.id.toolbar_set_as);
        saveButton = findViewById(R.id.toolbar_save);
        toolbarLayout = findViewById(R.id.image_details_toolbar);

        photoLayoutHolder = findViewById(R.id.image_details_photo_layout_holder);

        specsLayout = findViewById(R.id.image_details_specs);
        detailsLayout = findViewById(R.id.image_details_layout);

        // Specs stay invisible until page data arrives and MSG_LOAD_IMAGE_PAGE_FINISHED sets alpha
        // back to 1.
        specsLayout.setAlpha(0.0F);

        int sidePadding = getResources().getDimensionPixelSize(R.dimen.activity_details_scrollview_side_padding);
        int fabPadding = getResources().getDimensionPixelSize(R.dimen.fab_padding_positive);
        // The scroll view's negative bottom padding and the specs' matching positive padding
        // cancel out, letting the scroll content run under the floating button area while the last
        // spec stays reachable.
        scrollView.setPadding(0, 0, 0, -fabPadding);
        specsLayout.setPadding(0, 0, 0, fabPadding);
        photoLayoutHolder.setPadding(0, 0, 0, 0);
        detailsLayout.setPadding(sidePadding, detailsLayout.getPaddingTop(), sidePadding, detailsLayout.getPaddingBottom());

        // Backround thread for non-UI tasks - not to hog the main thread
        HandlerThread handlerThread = new HandlerThread("background");
        handlerThread.start();
        // Passing this as the callback routes background messages into handleMessage, on the
        // HandlerThread's looper instead of the UI thread.
        backgroundHandler = new Handler(handlerThread.getLooper(), this);

        // Main thread for UI initializations
        mainHandler = new Handler(getMainLooper(), this);

        // A bitmap held by the application is shown at once as a preview and gives the real aspect
        // ratio; without one, a 16 by 9 ratio sizes the view until the page reports its size.
        Bitmap bitmap = WallhavenApplication.getBackgroundBitmap();
        if (bitmap != null) {
            updateImageSize(bitmap.getWidth(), bitmap.getHeight());
            imageView.setImageBitmap(bitmap);
        } else {
            // Fallback aspect ratio until the real size is known
            updateImageSize(16, 9);
        }

        // Lays out with duration 0, so the initial padding snaps into place without animating.
        animateLayout(imageDimensions, false);
        if (savedInstanceState == null) {
            String address = imageUri.toString();
            Message message = backgroundHandler.obtainMessage();
            message.what = MSG_LOAD_IMAGE_PAGE;
            message.obj = address;
            backgroundHandler.sendMessage(message);
        } else {
            // A restored page is posted to the main handler below, filling the views from the
            // saved parcel instead of the network.
            if (savedInstanceState.containsKey(KEY_IMAGE_PAGE)) {
                imagePage = savedInstanceState.getParcelable(KEY_IMAGE_PAGE);
            }
        }

        if (imagePage != null) {
            Message message = mainHandler.obtainMessage();
            message.what = MSG_LOAD_IMAGE_PAGE_FINISHED;
            message.obj = imagePage;
            mainHandler.sendMessage(message);
        } else {
            String address = imageUri.toString();
            Message message = backgroundHandler.obtainMessage();
            message.what = MSG_LOAD_IMAGE_PAGE;
            message.obj = address;
            backgroundHandler.sendMessage(message);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item's ShareActionProvider gets a plain-text intent carrying the page address;
        // on menu items that are not SupportMenuItem there is no provider, and sharing is not set
        // up.
        getMenuInflater().inflate(R.menu.image_details, menu);

        MenuItem item = menu.findItem(R.id.action_share);

        ActionProvider actionProvider;
        if (item instanceof SupportMenuItem) {
            actionProvider = ((SupportMenuItem) item).getSupportActionProvider();
        } else {
            Log.w("MenuItemCompat", "getActionProvider: item does not implement SupportMenuItem; returning null");
            actionProvider = null;
        }
        ShareActionProvider shareActionProvider = (ShareActionProvider) actionProvider;

        if (shareActionProvider != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, imageUri.toString());
            shareActionProvider.setShareIntent(shareIntent);
            item.setIcon(R.drawable.ic_action_share);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Clears any pending Glide load into imageView and empties both message queues before
        // quitting the background looper, so no queued message reaches this activity after it is
        // destroyed.
        Glide.with(getApplicationContext()).clear(imageView);
        backgroundHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        backgroundHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_open:
                // Opens the page address in whatever app handles VIEW for it, then still falls
                // through to super.
                Intent intent = new Intent(Intent.ACTION_VIEW, imageUri);
                startActivity(intent);
                break;
            case R.id.action_share:
                // Returning false leaves the share item unhandled here.
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Removes any color filter from the download icon drawable before the activity pauses.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_download_empty);
        if (drawable != null) drawable.clearColorFilter();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (imagePage != null) {
            outState.putParcelable(KEY_IMAGE_PAGE, imagePage);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the stored size only when none exists yet or the new height differs by more than 10
     * px. For example, on a 1080 px wide screen a stored height of 607 against a new 615 is kept,
     * which avoids relayout for small rounding differences.
     */
    private void updateImageSize(int width, int height) {
        ImageDimensions dimensions = computeImageSize(width, height);

        if (imageDimensions == null || Math.abs(imageDimensions.getHeight() - dimensions.getHeight()) > 10) {
            imageDimensions = dimensions;

            imageView.getLayoutParams().width = imageDimensions.getWidth();
            imageView.getLayoutParams().height = imageDimensions.getHeight();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * With animate false the duration is 0 and every change lands at once. The top padding of
     * detailsLayout is animated from its current value to the image height, so the details start
     * directly below the picture.
     */
    void animateLayout(ImageDimensions dimensions, boolean animate) {
        int duration = animate ? 300 : 0;

        int sidePadding = getResources().getDimensionPixelSize(R.dimen.activity_details_scrollview_side_padding);
        int fabPadding = getResources().getDimensionPixelSize(R.dimen.fab_padding_positive);
        // Animate image, to fit it's length(if it's not longer than screen bottom padding)
        if (dimensions.getHeight() < fabPadding) {
            dimensions.setHeight(dimensions.getHeight());

            ValueAnimator valueAnimator = ValueAnimator.ofInt(photoLayoutHolder.getPaddingTop());
            valueAnimator.setInterpolator(new AccentColor());
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(new TopPaddingAnimListener(this));
            valueAnimator.start();
        } else {
            photoLayoutHolder.setPadding(0, 0, 0, 0);
        }

        // Put specs right beneath it
        scrollView.setPadding(0, 0, 0, -fabPadding);
        specsLayout.setPadding(0, 0, 0, fabPadding);

        // Fit whole view
        ValueAnimator va = ValueAnimator.ofInt(detailsLayout.getPaddingTop(), dimensions.getHeight());
        va.setInterpolator(new AccentColor());
        va.setDuration(duration);
        va.addUpdateListener(new SidePaddingAnimListener(this, sidePadding));
        va.start();
    }

    /**
     * Scales the content to the screen width, keeping its aspect ratio: height = screenWidth *
     * contentHeight / contentWidth, multiplied in int before dividing. For example, a 1920x1080
     * image on a 1080 px wide screen gives 1080 * 1080 / 1920 = 607, so 1080x607. A width of zero
     * or less yields 0x0, which avoids division by zero.
     */
    ImageDimensions computeImageSize(int contentWidth, int contentHeight) {
        Point size = new Point();
        getWindowManager()
                .getDefaultDisplay()
                .getSize(size);
        int preferredWidth = size.x;
        int preferredHeight = size.x;

        if (contentWidth > 0) {
            preferredHeight = (preferredHeight * contentHeight) / contentWidth;
        } else {
            preferredHeight = 0;
        }

        if (contentWidth <= 0) {
            preferredWidth = 0;
        }

        return new ImageDimensions(preferredWidth, preferredHeight);
    }

    /**
     * The optional progress change goes to the main thread. The download goes to the background
     * handler, and arg1 asks for the save button to be refreshed once the file exists.
     */
    void saveImage(boolean showProgress) {
        if (showProgress) {
            mainHandler.sendEmptyMessage(MSG_SHOW_SAVING);
        }
        Message message = backgroundHandler.obtainMessage();
        message.what = MSG_DOWNLOAD_IMAGE;
        message.arg1 = MSG_UPDATE_SAVE_BUTTON;
        backgroundHandler.sendMessage(message);
    }

    /**
     * Runs after the full image is available: it fades the loader, tints the fullscreen button
     * with the accent color and a white icon, wires the button listeners, then animates the
     * fullscreen button and a value from 0 to the details toolbar height.
     */
    void onImageLoaded(Bitmap bitmap) {
        fadeOutLoader();
        Drawable buttonBackground = ContextCompat.getDrawable(this, R.drawable.floating_action_button);
        Drawable buttonIcon = ContextCompat.getDrawable(this, R.drawable.ic_mask_fullscreen);
        if (buttonBackground != null) {
            buttonBackground.setColorFilter(ContextCompat.getColor(this, R.color.AppBar_Primary_Accent),
                    PorterDuff.Mode.MULTIPLY);
            fullscreenButton.setBackground(buttonBackground);
        }
        if (buttonIcon != null) {
            buttonIcon.setColorFilter(ContextCompat.getColor(this, R.color.White), PorterDuff.Mode.MULTIPLY);
            fullscreenButton.setImageDrawable(buttonIcon);
        }
        // Listeners are attached only now, so fullscreen and set-as do nothing until an image is
        // shown.
        fullscreenButton.setOnClickListener(new ActivityRefreshClickListener(this));
        setAsButton.setOnClickListener(new ImageViewerClickListener(this));
        updateSaveButton();

        fullscreenButton.animate()
                .scaleX(1.0F)
                .scaleY(1.0F)
                .setDuration(400L)
                .setStartDelay(200)
                .setInterpolator(new AccentColor())
                .setListener(new FullscreenButtonAnimListener(this))
                .start();

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0,
                getResources().getDimensionPixelSize(R.dimen.details_toolbar_height));
        valueAnimator.setDuration(400L);
        valueAnimator.setStartDelay(0);
        valueAnimator.setInterpolator(new AccentColor());
        valueAnimator.addUpdateListener(new ImageFrameHeightAnimListener(this));
        valueAnimator.start();

        loader.setVisibility(View.GONE);
        separator.setVisibility(View.VISIBLE);
    }

    final void fadeOutLoader() {
        loader.animate()
                .alpha(0F)
                .setDuration(300)
                .start();
    }

    /**
     * Scrolls the details up only when the image is taller than the screen, 500 ms later. The
     * target is the details' top minus two thirds of the screen height, with the division done
     * first. For example, a top padding of 2400 on a 1920 px screen gives 2400 - (640 * 2) = 1120.
     */
    final void scheduleScroll() {
        Point size = new Point();
        getWindowManager()
                .getDefaultDisplay()
                .getSize(size);
        int screenBottom = size.y;
        int scrollToY = detailsLayout.getPaddingTop() - (screenBottom / 3) * 2;
        if (imageDimensions.getHeight() > screenBottom) {
            Message message = mainHandler.obtainMessage();
            message.what = MSG_SCROLL_TO;
            message.arg1 = scrollToY;
            mainHandler.sendMessageDelayed(message, 500L);
        }
    }

    /*
    Fullscreen mode & animations
     */
    final void toggleFullscreen() {
        // The fullscreen flag still holds the old mode until the last line, so each branch below
        // reads it as "leaving fullscreen" when true.
        int scrollViewY;

        // Restore the saved scroll position, or remember it and scroll to top
        if (fullscreen) {
            // Reads the scroll position saved as the tag when fullscreen was entered. Since
            // fullscreen starts false, the first call always takes the other branch and sets the
            // tag.
            scrollView.smoothScrollTo(0, (int) scrollView.getTag());
            if (photoAttacher != null) {
                photoAttacher.cleanup();
                photoAttacher = null;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } else {
            scrollView.setTag(scrollView.getScrollY());
            scrollView.smoothScrollTo(0, 0);

            // A PhotoViewAttacher is created only if none exists, so repeated entries never stack
            // two zoom handlers on imageView.
            if (photoAttacher == null) {
                photoAttacher = new PhotoViewAttacher(imageView);
                photoAttacher.setZoomable(true);
                photoAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        // Toolbar
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Entering fullscreen slides the toolbar up by its own measured height and fades it
            // out; leaving reverses both.
            getToolbar()
                    .animate()
                    .translationY(fullscreen ? 0 : -getToolbar().getMeasuredHeight())
                    .alpha(fullscreen ? 1.0F : 0.0F)
                    .setDuration(500)
                    .setInterpolator(new AccentColor())
                    .start();
        }

        // Shadow
        findViewById(R.id.image_details_protective_shadow)
                .animate()
                .alpha(!fullscreen ? 0.0F : 1.0F)
                .setDuration(500)
                .setInterpolator(new AccentColor())
                .start();

        // Short images, less than the toolbar plus fab padding tall, also animate
        // photoLayoutHolder's top padding. Entering goes from the current padding to 0, and
        // leaving goes from 0 back to the toolbar height.
        int height = getToolbar().getMeasuredHeight()
                + getResources().getDimensionPixelSize(R.dimen.fab_padding_positive);
        if (imageDimensions.getHeight() < height) {
            int start;
            int end;
            if (fullscreen) {
                start = 0;
                end = getToolbar().getMeasuredHeight();
            } else {
                start = photoLayoutHolder.getPaddingTop();
                end = 0;
            }

            ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
            valueAnimator.setDuration(400);
            valueAnimator.setInterpolator(new AccentColor());
            valueAnimator.addUpdateListener(new AppBarPaddingListener(this));
            valueAnimator.start();
        }

        if (photoLayoutHolder.getTranslationY() != 0) {
            photoLayoutHolder
                    .animate()
                    .translationY(0)
                    .setInterpolator(new AccentColor())
                    .setDuration(400)
                    .start();
        }

        Point size = new Point();
        getWindowManager()
                .getDefaultDisplay()
                .getSize(size);

        // The image height animates from its measured height to the full screen height when
        // entering. When leaving, it goes back to the stored imageDimensions height.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(imageView.getMeasuredHeight(), fullscreen ? imageDimensions.getHeight() : size.y);
        valueAnimator.setDuration(400);
        valueAnimator.setInterpolator(new AccentColor());
        valueAnimator.addUpdateListener(new ImageHeightAnimListener(this));
        valueAnimator.addListener(new ImageDetailsHolder(this));
        valueAnimator.start();

        // Image
        if (!fullscreen) {
            // Entering fullscreen moves the scroll view down to the screen height, below the
            // visible area; leaving brings it back to y = 0.
            scrollViewY = size.y;
        } else {
            scrollViewY = 0;
        }
        scrollView.animate()
                .y(scrollViewY)
                .setDuration(400)
                .setInterpolator(new AccentColor())
                .start();
        fullscreen = !fullscreen;
    }

    /*
    Saving functions
     */
    final void updateSaveButton() {
        if (imagePage != null) {
            String imageFilename = imagePage.getImageId();

            String externalStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File directory = new File(externalStorageDirectory + "/Wallhaven");
            directory.mkdirs(); // ensure path exists
            File[] list = directory.listFiles();
            boolean matchFound = false;
            if (directory.isDirectory() && list != null) {
                for (File file : list) {
                    if (file.isFile()) {
                        String baseName = file.getName()
                                .split("\\.(?=[^\\.]+$)")[0]; // Splits by last dot
                        if (baseName.equalsIgnoreCase(imageFilename)) {
                            matchFound = true;
                            break;
                        }
                    }
                }
            }

            if (matchFound) {
                saveButton.setClickable(false);
                saveButton.setText(R.string.saved);
                saveButton.setAlpha(0.5f);
            } else {
                // Text and clickability are restored only when the button was disabled before. The
                // listener is set again on every call, replacing any earlier one.
                if (!saveButton.isClickable()) {
                    saveButton.setClickable(true);
                    saveButton.setText(R.string.action_save);
                }
                saveButton.setOnClickListener(new DownloadClickListener(this));
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Shows the entry's status code and message when one is given, otherwise a generic
            // error text.
            case MSG_LOAD_IMAGE_PAGE_FAILED:
                DownloadEntry entry = (DownloadEntry) msg.obj;
                if (entry != null) {
                    Toast.makeText(this, entry.getStatusCode() + ": " + entry.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.toast_error_default),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Offers apps that accept ATTACH_DATA for the saved file's content Uri, granting them
            // read access. The type set first is replaced by setDataAndType with the MIME type the
            // platform maps to "png".
            case MSG_FILE_SAVED_SET_AS: {
                Uri setAsUri = (Uri) msg.obj;
                if (setAsUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setType("image/*");

                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");

                    setAsIntent.setDataAndType(setAsUri, mimeType);
                    setAsIntent.putExtra("mimeType", mimeType);
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(Intent.createChooser(setAsIntent, getString(R.string.action_set_as)));
                }
                if (imagePage != null) {
                    Answers answers = Answers.getInstance();
                    ImagePageEvent event = new ImagePageEvent("Set As Wallpaper");
                    event.withPage(imagePage);
                    answers.logCustom(event);
                }
                break;
            }
            // Runs on the background thread; a null address is skipped, and the page is requested
            // from the application's cache with a callback bound to this activity.
            case MSG_LOAD_IMAGE_PAGE: {
                String address = (String) msg.obj;
                if (address != null) {
                    WallhavenApplication.getCache().loadImagePage(address, new ImageLoadCallbackHandler(this));
                }
                break;
            }
            case MSG_SCROLL_TO:
                int scrollToY = msg.arg1;
                scrollView.smoothScrollTo(0, scrollToY);
                break;
            case MSG_SHOW_SAVING: {
                if (saveButton != null) {
                    saveButton.setText(getString(R.string.saving));
                    saveButton.setAlpha(0.5f);
                }
                break;
            }
            case MSG_UPDATE_SAVE_BUTTON:
                updateSaveButton();
                break;
            // Runs on the background thread and does nothing unless storage permission was
            // granted. arg1 names the main-thread message to post once the file exists. It is kept
            // in the single pendingMessage field, so a second save started before the first
            // finishes replaces it.
            case MSG_DOWNLOAD_IMAGE:
                if (MainActivity.canWriteStorage) {
                    pendingMessage = msg.arg1;
                    DownloadTarget download = WallhavenApplication.getCache()
                            .downloadImage(imagePage.getImagePath(), imageUri.getLastPathSegment(),
                                    getResources().getString(R.string.notification_title_image_saving));
                    // A null download id means no download is left running, so the file returned
                    // by the target goes straight to onFileSaved.
                    if (download.getDownloadId() != null) {
                        // Download is running, finish it in onDownloadComplete
                        WallhavenApplication.getPendingDownloads().put(download.getDownloadId(), imageUri.getLastPathSegment());
                    } else {
                        onFileSaved(download.getFile());
                    }
                    if (imagePage != null) {
                        Answers answers = Answers.getInstance();
                        ImagePageEvent event = new ImagePageEvent("Save Wallpaper");
                        event.withPage(imagePage);
                        answers.logCustom(event);
                    }
                }
                break;
            case MSG_LOAD_IMAGE_PAGE_FINISHED: {
                // A null page leaves every view unchanged. Otherwise the size is updated, the
                // texts are set, and the author becomes a link only when its page is not the
                // Uri.EMPTY instance.
                imagePage = (ImagePage) msg.obj;
                if (imagePage != null) {
                    updateImageSize(imagePage.getWidth(), imagePage.getHeight());

                    viewsText.setText(imagePage.getViews());
                    sizeText.setText(imagePage.getSize());
                    sourceText.setText(imagePage.getAuthor()
                            .getName());
                    if (imagePage.getAuthor()
                            .getPage() != Uri.EMPTY) {
                        sourceText.setTextColor(ContextCompat.getColor(this, R.color.AppBar_Primary_Accent));
                        sourceText.setTag(imagePage.getAuthor());
                        sourceText.setOnClickListener(new AuthorLinkClickListener(this));
                    }

                    resolutionText.setText(imagePage.getResolution());
                    categoryText.setText(imagePage.getCategory());
                    ratingText.setText(imagePage.getRating());

                    String address = imagePage.getImagePath()
                            .toString();

                    // Old rows are removed first, so handling this message again does not
                    // duplicate the tags. Each tag gets its own row with a "#" prefix, and an
                    // empty list shows a single "Unknown" row.
                    tagsTable.removeAllViews();
                    if (imagePage.getTags()
                            .size() > 0) {
                        for (Tag tag : imagePage.getTags()) {
                            TableRow tableRow = new TableRow(this);
                            TextView textView = new TextView(this);
                            textView.setText(String.format("#%s", tag.getName()));
                            textView.setTextColor(ContextCompat.getColor(this, R.color.AppBar_Primary_Accent));
                            textView.setGravity(Gravity.LEFT);
                            textView.setPadding(0, 4, 0, 4);
                            tableRow.addView(textView);
                            tagsTable.addView(tableRow);
                            textView.setOnClickListener(new TagSearchClickListener(this, tag));
                        }
                    } else {
                        TableRow tableRow = new TableRow(this);
                        TextView textView = new TextView(this);
                        textView.setText("Unknown");
                        textView.setGravity(Gravity.LEFT);
                        tableRow.addView(textView);
                        tagsTable.addView(tableRow);
                    }

                    // The current drawable, either the preview bitmap or nothing, stays as the
                    // placeholder while Glide loads the full image; dontAnimate avoids a
                    // crossfade.
                    Glide.with(getApplicationContext())
                            .load(address)
                            .placeholder(imageView.getDrawable())
                            .dontAnimate()
                            .listener(new GlideImageLoadListener(this))
                            .into(imageView);

                    specsLayout.setAlpha(1.0F);
                    specsLayout.scheduleLayoutAnimation();

                    // The scroll listener is attached only after page data is shown.
                    scrollView.setScrollListener(new ImageScrollListener(this, photoLayoutHolder));
                }
            }
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage also
        // runs.
        return false;
    }

    @Override
    protected void onDownloadComplete(Context context, Intent intent) {
        // A missing id reads as 0. Only downloads registered in the pending map are handled, and
        // each is removed first, so a repeated broadcast for the same id does nothing.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        if (WallhavenApplication.getPendingDownloads().containsKey(id)) {
            WallhavenApplication.getPendingDownloads().remove(id);

            updateSaveButton();
            showDownloadAnimation(saveButton, Color.WHITE);

            // The saved file is found again by the last path segment of the page address, the same
            // name the download was registered with.
            String filename = imageUri.getLastPathSegment();
            java.io.File file = WallhavenApplication.getCache().findLocalFile(filename);
            onFileSaved(file);
        }
    }

    /**
     * A null file posts nothing. Otherwise the content Uri goes to the main thread under the
     * message code stored in pendingMessage.
     */
    private void onFileSaved(final java.io.File file) {
        Uri fileUri = null;
        if (file != null) {
            // Turns the local file into a content Uri under this app's FileProvider authority, so
            // other apps can read it with the granted permission.
            fileUri = FileProvider.getUriForFile(this, "net.telmeza.wallhaven.provider", file);
        }

        if (fileUri != null && fileUri.getPath() != null) {
            Message message = mainHandler.obtainMessage();
            message.what = pendingMessage;
            message.obj = fileUri;
            mainHandler.sendMessage(message);

            // Asks the media scanner to index the new file.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScanCompletionListener(this));
        }
    }
}
