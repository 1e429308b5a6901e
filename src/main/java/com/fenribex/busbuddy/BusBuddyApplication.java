/*
 * Keeps the running application object in a static field when the app is created, so code without
 * a context of its own can reach one, and registers one connectivity-change receiver for the app's
 * whole lifetime.
 */
package com.fenribex.busbuddy;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Gives ConnectivityReceiver.isConnected() its context and registers the receiver of connectivity
 * changes for the whole app.
 */
public class BusBuddyApplication extends Application {

    private static BusBuddyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the receiver is registered, because ConnectivityReceiver.isConnected() reads
        // this field.
        instance = this;
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static BusBuddyApplication getInstance() {
        // Null only before onCreate has run.
        return instance;
    }
}
