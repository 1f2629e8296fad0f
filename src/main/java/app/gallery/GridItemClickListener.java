/*
 * Opens the details screen for a tapped grid thumbnail. It looks up the Image at the tapped
 * position, builds a VIEW intent carrying the image URL, and stores the thumbnail's bitmap in the
 * application as the details background. It then starts the activity for a result, with a
 * shared-element transition on Lollipop and newer or a thumbnail scale-up animation on older
 * releases.
 */
package app.gallery;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.adapters.ClickListener;
import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.activities.ImageDetailsActivity;
import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.Image;

class GridItemClickListener implements ClickListener {
    final ImagesFragment fragment;

    GridItemClickListener(ImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        final Image image = fragment.adapter.getItem(position);
        final Intent detailsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(image.getUrl()), view.getContext(), ImageDetailsActivity.class);

        ImageView thumbnailImageView = (ImageView) view.findViewById(R.id.thumb_image_view);
        // Stays null, and is stored as null, when the thumbnail view is missing or holds neither
        // drawable type checked below.
        Bitmap bg = null;

        if (thumbnailImageView != null && thumbnailImageView.getDrawable() != null && thumbnailImageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) thumbnailImageView.getDrawable();
            bg = drawable.getBitmap();
        } else if (thumbnailImageView != null && thumbnailImageView.getDrawable() != null && thumbnailImageView.getDrawable() instanceof TransitionDrawable) {
            // For a TransitionDrawable the bitmap is read from its second layer, index 1.
            TransitionDrawable transitionDrawable = (TransitionDrawable) thumbnailImageView.getDrawable();
            bg = ((BitmapDrawable) transitionDrawable.getDrawable(1)).getBitmap();
        }

        WallhavenApplication.setBackgroundBitmap(bg);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Shared element transition of the thumbnail
            String transitionName = fragment.getString(R.string.transition_image_details);
            // Pairs the thumbnail view with the transition name, so the details activity can
            // animate the image from its grid position.
            androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat
                    .makeSceneTransitionAnimation(fragment.getActivity(), new androidx.core.util.Pair<View, String>(view.findViewById(R.id.thumb_image_view), transitionName));
            androidx.core.app.ActivityCompat.startActivityForResult(fragment.getActivity(), detailsIntent, 13134, options.toBundle());
        } else {
            // The drawing cache is built first so that getDrawingCache below yields the view's
            // current pixels; the scale-up starts from the view's top-left corner at (0, 0).
            view.buildDrawingCache(true);

            final Bundle options =
                    ActivityOptions.makeThumbnailScaleUpAnimation(
                            view,
                            view.getDrawingCache(true),
                            0, 0).toBundle();

            fragment.getActivity().startActivityForResult(detailsIntent, 25380, options);
        }
    }
}
