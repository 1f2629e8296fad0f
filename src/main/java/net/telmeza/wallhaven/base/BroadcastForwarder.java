/*
 * Receiver that passes every broadcast it gets to its activity's onDownloadComplete, so subclasses
 * handle download completion without a receiver of their own.
 */
package net.telmeza.wallhaven.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BroadcastForwarder extends BroadcastReceiver {
    final BaseActivity owner;

    BroadcastForwarder(BaseActivity baseActivity) {
        this.owner = baseActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.onDownloadComplete(context, intent);
    }
}
