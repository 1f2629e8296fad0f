/*
 * Opens ImageDetailsActivity for a tapped grid item, passing the image url as intent data and
 * handing the thumbnail's bitmap to WallhavenApplication as a background. The bitmap comes from
 * the thumbnail view's drawable. On Lollipop and later the activity starts with a shared-element
 * transition; on older versions it uses a thumbnail scale-up animation. Each path passes its own
 * request code.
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

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import app.adapters.ClickListener;
import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.activities.ImageDetailsActivity;
import net.telmeza.wallhaven.base.ImageGridFragment;
import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.Image;

class ThumbnailClickListener2 implements ClickListener {
    final ImageGridFragment fragment;

    ThumbnailClickListener2(ImageGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final View view, int position) {
        final Image image = fragment.adapter.getItem(position);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(image.getUrl()), view.getContext(), ImageDetailsActivity.class);

        ImageView imageView = view.findViewById(R.id.thumb_image_view);
        Bitmap background = null;
        // A plain BitmapDrawable is used directly. For a TransitionDrawable, layer 1, the image
        // faded in, is taken. Any other drawable, or no thumbnail view, leaves the background
        // null.
        if (imageView != null && imageView.getDrawable() != null &&
                imageView.getDrawable() instanceof BitmapDrawable) {
            background = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else if (imageView != null && imageView.getDrawable() != null &&
                imageView.getDrawable() instanceof TransitionDrawable) {
            background = ((BitmapDrawable) ((TransitionDrawable) imageView.getDrawable()).getDrawable(1)).getBitmap();
        }

        WallhavenApplication.setBackgroundBitmap(background);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String transitionName = fragment.getString(R.string.transition_image_details);

            // The thumbnail view is paired with the details transition name, so the image appears
            // to move into the new activity.
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.getActivity(), new Pair<View, String>(
                            view.findViewById(R.id.thumb_image_view),
                            transitionName
                    ));

            ActivityCompat.startActivityForResult(fragment.getActivity(), intent, 13134, options.toBundle());
        } else {
            // The scale-up animation needs a bitmap of the clicked view, so its drawing cache is
            // built first.
            view.buildDrawingCache(true);
            Bitmap bitmap = view.getDrawingCache(true);

            Bundle options =
                    ActivityOptions.makeThumbnailScaleUpAnimation(view, bitmap, 0, 0).toBundle();
            fragment.getActivity().startActivityForResult(intent, 25380, options);
        }

    }
}
