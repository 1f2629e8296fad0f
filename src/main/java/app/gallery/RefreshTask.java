package app.gallery;

import java.util.ArrayList;

import net.telmeza.wallhaven.base.ImageGridFragment;
import net.telmeza.wallhaven.models.Image;

/**
 * Re-adds the same items after the column count changes so the grid lays them out again.
 */
class RefreshTask implements Runnable
{
	final ImageGridFragment owner;

	RefreshTask(ImageGridFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if(owner.adapter != null)
		{
			// The items are copied before clear so they can be added back.
			ArrayList<Image> temp = new ArrayList<>(owner.adapter.getImages());
			owner.updateColumnCount();
			owner.adapter.clear();
			owner.adapter.addImages(temp);
		}
		owner.hideLoader();
	}
}
