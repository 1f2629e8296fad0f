package net.telmeza.wallhaven.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The handler listening for when the image has been loaded by Glide, so the activity's
 * layout can be updated to match it.
 */
class GlideImageLoadListener implements RequestListener {

    /**
     * The {@link ImageDetailsActivity} to interact with.
     */
    final ImageDetailsActivity activity;

    GlideImageLoadListener(final ImageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResourceReady(final Object resource,
                                   final Object model, final Target target,
                                   final DataSource dataSource,
                                   final boolean isFirstResource) {
        // The resource must be a Drawable whose current drawable is a BitmapDrawable, or the casts
        // below throw.
        final Drawable drawable = (Drawable) resource;
        this.activity.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.activity.onImageLoaded(((BitmapDrawable) drawable.getCurrent()).getBitmap());
        // The click listener is only attached once the image is ready, so taps during loading do
        // nothing here.
        this.activity.imageView.setOnClickListener(new ImageRetryClickListener(this));

        //Hide the progress view
        this.activity.fadeOutLoader();

        //Resize the frame layout
        this.activity.imageDimensions = this.activity
                .computeImageSize(this.activity.imagePage.getWidth(),
                        this.activity.imagePage.getHeight());
        this.activity.animateLayout(this.activity.imageDimensions, true);

        this.activity.scheduleScroll();
        // Returning false lets Glide go on to set the resource on the target.
        return false;
    }

    @Override
    public boolean onLoadFailed(final GlideException e, final Object model,
                                final Target target, final boolean isFirstResource) {
        //Hide the progress view
        this.activity.fadeOutLoader();
        // Returning false lets Glide still run the target's own failure handling once the loader
        // is hidden.
        return false;
    }
}
