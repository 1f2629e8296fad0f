/*
 * Opens the details screen for a tapped grid item of LatestImagesFragment, reading the adapter and
 * the activity through its owner. Before launch, the thumbnail's bitmap is stored in the
 * application object. A plain bitmap drawable is used as is, a TransitionDrawable gives its layer
 * at index 1, and any other drawable leaves null. From API 21 the launch uses a shared-element
 * transition on the thumbnail view with the resource transition name. Earlier versions scale up
 * from the view's drawing cache and use a different request code.
 */
package app.gallery;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import app.adapters.ClickListener;
import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.activities.ImageDetailsActivity;
import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.Image;

class ItemClickListener implements ClickListener {

    /**
     * Fragment whose adapter and activity are used; setAdapterCallbacks makes a new listener for
     * each adapter.
     */
    final LatestImagesFragment owner;

    ItemClickListener(LatestImagesFragment owner) {
        this.owner = owner;
    }

    @Override public void onItemClick(View v, int position) {
        Image image = owner.adapter.getItem(position);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(image.getUrl()), v.getContext(), ImageDetailsActivity.class);
        ImageView thumbView = (ImageView) v.findViewById(R.id.thumb_image_view);
        Bitmap bitmap = null;
        if (thumbView != null && thumbView.getDrawable() != null && thumbView.getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) thumbView.getDrawable()).getBitmap();
        } else if (thumbView != null && thumbView.getDrawable() != null && thumbView.getDrawable() instanceof TransitionDrawable) {
            TransitionDrawable transitionDrawable = (TransitionDrawable) thumbView.getDrawable();
            bitmap = ((BitmapDrawable) transitionDrawable.getDrawable(1)).getBitmap();
        }
        WallhavenApplication.setBackgroundBitmap(bitmap);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            final String transitionTag = owner.getString(R.string.transition_image_details);
            final ActivityOptionsCompat sceneTransitionAnimation = ActivityOptionsCompat.makeSceneTransitionAnimation(owner.getActivity(), new Pair<View, String>(v.findViewById(R.id.thumb_image_view), transitionTag));
            // The activity, not the fragment, starts the details screen, so the result is
            // delivered to the activity.
            ActivityCompat.startActivityForResult(owner.getActivity(), intent, 13134, sceneTransitionAnimation.toBundle());
        } else {
            v.buildDrawingCache(true);
            ActivityOptions scaleUpAnimation = ActivityOptions.makeThumbnailScaleUpAnimation(v, v.getDrawingCache(true), 0, 0);
            owner.getActivity().startActivityForResult(intent, 25380, scaleUpAnimation.toBundle());
        }
    }
}
