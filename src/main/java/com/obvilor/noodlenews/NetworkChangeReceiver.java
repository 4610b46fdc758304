/*
 * Broadcast receiver that keeps a reference to the game activity and, on each delivered broadcast,
 * only writes a connectivity-change debug log line.
 */
package com.obvilor.noodlenews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {

    ObvilorGameActivity activity;

    public NetworkChangeReceiver(ObvilorGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        Log.d("ssg4", "Network connectivity change");
    }
}
