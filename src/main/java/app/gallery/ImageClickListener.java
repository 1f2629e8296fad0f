/*
 * Opens the clicked image's URL in ImageDetailsActivity with an ACTION_VIEW intent, and animates
 * the launch from the clicked row. The adapter item at the clicked position supplies the URL. The
 * thumbnail's current bitmap is stored in WallhavenApplication before the activity starts.
 * Lollipop and later use a shared-element transition on the thumbnail view; older versions scale
 * up a snapshot of the row, and the two branches pass different request codes.
 */
package app.gallery;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.activities.ImageDetailsActivity;
import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.Image;

import androidx.core.util.Pair;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import app.adapters.ClickListener;

class ImageClickListener implements ClickListener {
    final ImagesFragment owner;

    ImageClickListener(ImagesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(View view, int position) {
        Image image = owner.adapter.getItem(position);
        Uri uri = Uri.parse(image.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, view.getContext(), ImageDetailsActivity.class);

        ImageView thumbImg = (ImageView) view.findViewById(R.id.thumb_image_view);
        Bitmap thumb = null;

        // For a TransitionDrawable the bitmap comes from layer 1, which must be a BitmapDrawable
        // or the cast throws; a missing view, no drawable or any other drawable type leaves thumb
        // null, and null is still stored.
        if (thumbImg != null && thumbImg.getDrawable() != null && thumbImg.getDrawable() instanceof BitmapDrawable)
            thumb = ((BitmapDrawable) thumbImg.getDrawable()).getBitmap();
        else if (thumbImg != null && thumbImg.getDrawable() != null && thumbImg.getDrawable() instanceof TransitionDrawable)
            thumb = ((BitmapDrawable) ((TransitionDrawable) thumbImg.getDrawable()).getDrawable(1)).getBitmap();

        WallhavenApplication.setBackgroundBitmap(thumb);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String transitionName = owner.getString(R.string.transition_image_details);
            // The thumbnail view is paired with the shared transition name, so the transition
            // animates it into the view with the same name in the started activity.
            Pair[] pairs = {new Pair<View, String>(view.findViewById(R.id.thumb_image_view), transitionName)};
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(owner.getActivity(), pairs);
            ActivityCompat.startActivityForResult(owner.getActivity(), intent, 13134, options.toBundle());
        } else {
            view.buildDrawingCache(true);
            Bitmap largeIcon = view.getDrawingCache(true);
            ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(view, largeIcon, 0, 0);

            owner.getActivity().startActivityForResult(intent, 25380, options.toBundle());
        }
    }
}
