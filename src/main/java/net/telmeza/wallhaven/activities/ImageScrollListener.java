package net.telmeza.wallhaven.activities;

import android.graphics.Point;
import android.view.View;

import net.telmeza.wallhaven.views.ObservableScrollView;
import net.telmeza.wallhaven.views.OnScrollChangedListener;

/**
 * The handler for when the details scroll view is being scrolled. A tall image is moved along
 * with the scroll, otherwise the {@link #overlayView} follows a parallax style scrolling effect.
 */
class ImageScrollListener implements OnScrollChangedListener {

    /**
     * The {@link ImageDetailsActivity} to interact with.
     */
    final ImageDetailsActivity activity;

    /**
     * The {@link View} which is moved with a parallax effect.
     */
    final View overlayView;

    ImageScrollListener(final ImageDetailsActivity activity, final View overlay) {
        this.activity = activity;
        this.overlayView = overlay;
    }

    /**
     * Only an image taller than the screen moves with the scroll, and only once photoAttacher
     * exists.
     */
    @Override
    public void onScrolled(final ObservableScrollView sv, final int l,
                           final int t, final int oldl, final int oldt) {
        final Point p = new Point();
        this.activity.getWindowManager().getDefaultDisplay().getSize(p);
        final int height = p.y;
        if(this.activity.imageDimensions.getHeight() > height && this.activity
                .photoAttacher != null) {
            final float[] matrixValues = new float[9];
            this.activity.photoAttacher.getDisplayMatrix().getValues(matrixValues);
            // Example: an image 3000 px high on a 1920 px screen gives 1.5625. Each scroll event
            // steps by that amount whatever its distance, negative when scrolling down.
            final float step = ((float) this.activity.imageDimensions.getHeight()) / (height);
            final float direction = (t > oldt) ? -step : step;
            this.activity.photoAttacher.onDrag(0f, direction);
        }
        else {
            //Implement the parallax scrolling
            final float translation = -(t / 3f);
            overlayView.setTranslationY(translation);
        }
    }
}
