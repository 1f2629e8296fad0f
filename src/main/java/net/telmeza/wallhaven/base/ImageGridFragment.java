/*
 * Base for fragments that show images in a vertical staggered grid, with a fading loader and an
 * error panel. Subclasses call initViews on their inflated view first, because every other method
 * here reads the RecyclerView, layout manager or loader that it stores. updateColumnCount turns
 * the measured grid width into a span count and passes the resulting column width to the adapter.
 * On failure, showError hides the grid and fills the error panel with a retry link. It also adds a
 * check-backend link when the Integer on the panel's tag is three or more.
 */
package net.telmeza.wallhaven.base;

import android.content.Intent;
import android.content.res.Resources;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.net.HttpURLConnection;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.net.source.DownloadEntry;
import app.net.source.SourceType;
import app.adapters.ImageAdapter;
import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.util.ClickableTextBuilder;

public abstract class ImageGridFragment extends BaseFragment {
    /**
     * Pixel width of one column, set by updateColumnCount as the padded grid width divided by the
     * span count.
     */
    protected int columnWidth;
    protected View loaderView;
    ViewGroup errorLayout;
    public String title;
    public ImageAdapter adapter;
    public RecyclerView recyclerView;

    private RecyclerView.ItemAnimator itemAnimator;
    private StaggeredGridLayoutManager layoutManager;

    protected void initViews(View v) {
        this.errorLayout = v.findViewById(R.id.error_layout);
        recyclerView = v.findViewById(R.id.listview);
        // Starts at two spans; updateColumnCount replaces this once the grid has a measured width.
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.layoutManager = staggeredGridLayoutManager;
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(staggeredGridLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
        this.itemAnimator = itemAnimator;
        // Only a SimpleItemAnimator exposes change-animation control; any other animator is left
        // as it is.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) this.itemAnimator).setSupportsChangeAnimations(true);
        }
        final View loader = v.findViewById(R.id.loader);
        this.loaderView = loader;
        if (loader != null) {
            // Starts fully transparent so that showLoader and hideLoader can fade it in and out.
            loader.setAlpha(0.0f);
        }
    }

    public void hideLoader() {
        // The loader is optional in the layout.
        if (this.loaderView == null) {
            return;
        }
        this.loaderView.animate().alpha(0.0f).setDuration(300).start();
    }

    public void updateColumnCount() {
        int width = this.recyclerView.getWidth() - this.recyclerView.getPaddingLeft() - this.recyclerView.getPaddingRight();
        // Before layout the width is zero or less, so spans and columnWidth stay unchanged until a
        // later call sees a real size.
        if (width != -1 && width > 0) {
            // one column per 250dp of available width, at least one
            int spanCount = Math.max(1, Double.valueOf((double) (width / ((int) (250.0f
                            * Resources.getSystem().getDisplayMetrics().density)))).intValue());
            // Example: 1600px of padded width at density 2.0 gives 1600 / 500 = 3 spans and
            // columns of 533px. The division is integer, so the Double wrap already sees a floored
            // value. 1080px at density 3.0 gives 1080 / 750 = 1 span of 1080px.
            this.columnWidth = width / spanCount;

            if (this.adapter != null) {
                // Skipped while no adapter is set; columnWidth still holds the new value.
                this.adapter.setColumnWidth(this.columnWidth);
            }

            this.layoutManager.setSpanCount(spanCount);
        }
    }

    protected void invalidateSpans() {
        // Jumps to the first item with zero offset, so the grid lays out again from the top.
        this.layoutManager.scrollToPositionWithOffset(0, 0);
    }

    protected void addLayoutListener() {
        ViewTreeObserver vto = this.recyclerView.getViewTreeObserver();
        if (vto != null) {
            // A listener is added on every call, so calling this twice registers two listeners.
            vto.addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        }
    }

    protected void showLoader() {
        if (this.loaderView == null) {
            return;
        }
        // Fades to full opacity over 300 ms, the same duration that hideLoader uses to fade out.
        this.loaderView.animate().alpha(1.0f).setDuration(300).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 25380 with an adapter present does anything; the runnable is posted,
        // so it runs on the UI thread after this callback returns rather than inside it.
        if (requestCode == 25380 && this.adapter != null) {
            this.recyclerView.post(new ViewRunnable(this));
        }
    }

    /**
     * When errorLayout is null, nothing is shown and the loader and grid keep their current state.
     */
    protected void showError(DownloadEntry downloadEntry, int tag) {
        // A LOCAL entry with status 204 (no images) never shows the error panel.
        if (downloadEntry.getSource().equals(SourceType.LOCAL) && downloadEntry.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
            return;
        }
        if (this.errorLayout != null) {
            // Defaults to 1 when the panel's tag is unset or not an Integer, so a null tag never
            // shows the check-backend link.
            int tries = 1;
            if (this.errorLayout.getTag() instanceof Integer) {
                tries = ((Integer) this.errorLayout.getTag()).intValue();
            }
            hideLoader();
            this.recyclerView.setVisibility(View.GONE);
            TextView messageTextView = this.errorLayout.findViewById(R.id.error_backend_textview_message);
            TextView statusTextView = this.errorLayout.findViewById(R.id.error_backend_textview_status);
            TextView checkBackendTextView = this.errorLayout.findViewById(R.id.error_backend_textview_check_backend);

            // after repeated failures, offer a link to check the backend
            if (tries >= 3) {
                ClickableTextBuilder clickableTextBuilder = new ClickableTextBuilder(this.errorLayout.getContext(), R.string.error_backend_check_backend, R.string.error_backend_check_backend);

                clickableTextBuilder.setColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.Material_Blue_500));
                clickableTextBuilder.setClickListener(new CheckBackendLinkListener(this));

                checkBackendTextView.setMovementMethod(LinkMovementMethod.getInstance());
                checkBackendTextView.setText(clickableTextBuilder.build());
                checkBackendTextView.setVisibility(View.VISIBLE);
            } else {
                // Hidden explicitly so that a link shown by an earlier call does not linger once
                // the count is below three.
                checkBackendTextView.setVisibility(View.GONE);
            }

            ClickableTextBuilder clickableTextBuilder = new ClickableTextBuilder(this.errorLayout.getContext(), R.string.error_backend_message_text, R.string.error_backend_message_text_link);

            clickableTextBuilder.setColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.Material_Blue_500));
            // Stores the caller's tag on the message view, replacing any value left there by an
            // earlier call.
            messageTextView.setTag(Integer.valueOf(tag));
            clickableTextBuilder.setClickListener(new RetryClickListener(this));
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            messageTextView.setText(clickableTextBuilder.build());
            // The status line shows the status code and the message, e.g. "400 Exception".
            statusTextView.setText(downloadEntry.getStatusCode() + " " + downloadEntry.getMessage());
            // Shown last, after the grid is set to GONE, so the panel takes the grid's place.
            this.errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subclass hook taking a page number and a title; nothing in this class calls it.
     */
    protected abstract void loadPage(int page, String title);
}
