/*
 * Opens ImageDetailsActivity for a tapped grid item of the owning SearchFragment, with the image
 * URL as the intent data. Before that, the thumbnail's bitmap goes to
 * WallhavenApplication.setBackgroundBitmap(). The bitmap comes straight from a BitmapDrawable or
 * from the second layer of a TransitionDrawable, and is null for any other drawable. On Lollipop
 * and later the thumbnail view runs a shared-element transition; earlier versions use a thumbnail
 * scale-up animation built from the item view's drawing cache.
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

import app.adapters.ClickListener;
import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.activities.ImageDetailsActivity;
import net.telmeza.wallhaven.base.WallhavenApplication;
import net.telmeza.wallhaven.models.Image;

class ThumbnailClickListener implements ClickListener
{
	final SearchFragment owner;

	ThumbnailClickListener(SearchFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemClick(View view, int position)
	{
		Image image = owner.adapter.getItem(position);

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(image.getUrl()), view.getContext(), ImageDetailsActivity.class);

		ImageView thumbImageView = (ImageView) view.findViewById(R.id.thumb_image_view);
		Bitmap currentBitmap = null;
		if(thumbImageView != null && thumbImageView.getDrawable() != null && thumbImageView.getDrawable() instanceof BitmapDrawable)
		{
			currentBitmap = ((BitmapDrawable) thumbImageView.getDrawable()).getBitmap();
		}
		else if(thumbImageView != null && thumbImageView.getDrawable() != null && thumbImageView.getDrawable() instanceof TransitionDrawable)
		{
			// Layer 1 is the drawable the transition fades to, that is, the loaded image rather
			// than its placeholder.
			currentBitmap = ((BitmapDrawable) ((TransitionDrawable) thumbImageView.getDrawable()).getDrawable(1)).getBitmap();
		}
		WallhavenApplication.setBackgroundBitmap(currentBitmap);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			String transitionName = owner.getString(R.string.transition_image_details);
			ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(owner.getActivity(), new androidx.core.util.Pair<View, String>(view.findViewById(R.id.thumb_image_view), transitionName));
			ActivityCompat.startActivityForResult(owner.getActivity(), intent, 13134, optionsCompat.toBundle());
		}
		else
		{
			view.buildDrawingCache(true);
			// The scale-up starts at the view's top-left corner, offset 0,0, using the cached
			// bitmap.
			ActivityOptions activityOptions = ActivityOptions.makeThumbnailScaleUpAnimation(view, view.getDrawingCache(true), 0, 0);
			Bundle bundle = activityOptions.toBundle();
			owner.getActivity().startActivityForResult(intent, 25380, bundle);
		}
	}
}
