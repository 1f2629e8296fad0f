/*
 * Posted from onRetry(): recomputes the grid's column count, then sends message 357 so the
 * fragment queries its images again.
 */
package app.gallery;

import android.os.Message;

class ReloadTask implements Runnable
{
	final SavedImagesFragment owner;

	ReloadTask(SavedImagesFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.updateColumnCount();
		Message message = owner.handler.obtainMessage();
		message.what = 357;
		owner.handler.sendMessage(message);
	}
}
