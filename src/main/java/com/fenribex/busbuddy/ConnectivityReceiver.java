/*
 * Forwards each connectivity broadcast to the one listener in the static field, if any, with the
 * availability checked at that moment. isConnected() does the same check on demand through the
 * application object, so it needs the application to have been created first.
 */
package com.fenribex.busbuddy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenribex.busbuddy.utils.ETHUtils;

/**
 * Tells the screen in front, when it listens, that connectivity changed.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Set by a listening screen while it is resumed, and cleared when it pauses.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no screen listening, the broadcast is dropped and nothing is remembered for later.
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(ETHUtils.isNetworkAvailable(context));
        }
    }

    public static boolean isConnected() {
        return ETHUtils.isNetworkAvailable(BusBuddyApplication.getInstance());
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
