package app.gallery;

import java.util.ArrayList;

import net.telmeza.wallhaven.models.Image;

/**
 * Re-adds the same items after the column count changes so the grid lays them out again.
 */
class RefreshTask implements Runnable
{
	final SearchFragment owner;

	RefreshTask(SearchFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if(owner.adapter != null)
		{
			// The items are copied before clearItems so they can be added back.
			ArrayList<Image> temp = new ArrayList<>(owner.adapter.getItems());
			owner.updateColumnCount();
			owner.adapter.clearItems();
			owner.adapter.addItems(temp);
		}
		owner.hideLoader();
	}
}
