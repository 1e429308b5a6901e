/*
 * Checks that a screen in front reacts to a connectivity broadcast by showing a dialog, and that
 * it no longer reacts once paused. It clears the active network through the ConnectivityManager
 * shadow and sends the broadcast by hand.
 */
package com.fenribex.busbuddy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    @Test
    public void aListeningScreenShowsTheConnectivityDialog() throws Exception {
        Activity code = AppDriver.launch();
        ConnectivityManager cm = (ConnectivityManager) code.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        code.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("Network connection is lost.", AppDriver.dialogMessage());

        // Once the screen is no longer in front it is not told.
        AppDriver.dialog().dismiss();
        // Once paused, the screen must ignore the broadcast, so the latest dialog (the one
        // dismissed above) stays hidden.
        AppDriver.controller.pause();
        code.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }
}
