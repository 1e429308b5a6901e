/*
 * Builds every app alert through one private helper that sets the shared title, icon and OK
 * button, so each public method only chooses the message, what OK does and whether Cancel is
 * offered. Alerts whose OK has an action can't be closed with back or an outside touch, while
 * plain notices can. Two of the actions return to the route list with CLEAR_TOP, and the
 * trip-completed OK first marks the trip as ended in the "ETH" preferences. Picture-in-picture is
 * entered only on API 26 and later.
 */
package com.fenribex.busbuddy.customes;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.fenribex.busbuddy.R;
import com.fenribex.busbuddy.RouteListActivity;

/**
 * The dialogs the screens share: the "Loading ..." progress dialog, network alerts, the boarding
 * and alight alerts and confirmations, the NFC prompt and picture-in-picture.
 */
public class CustomWidgets extends CustomeProgressDialog {

    /**
     * The screen the dialogs attach to and the activities start from; the same activity is also
     * handed to the progress-dialog base class.
     */
    private final Activity activity;

    public CustomWidgets(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void internetConnectivityDialog() {
        alert("No internet connection. Please check your network and try again.", null, false);
    }

    public void connectivityDialog(boolean isConnected) {
        alert(isConnected ? "Network connection is back." : "Network connection is lost.", null, false);
    }

    public void customBoardDialog(String message) {
        alert(message, null, false);
    }

    public void customAlightAlert(String message) {
        alert(message, null, false);
    }

    /**
     * Back on the boarding screen: asks before going back to the route list.
     */
    public void customDialogRouteActivity() {
        alert("Do you want to go back to the route list?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openRouteList();
            }
        }, true);
    }

    public void customBoardScreenDisable() {
        alert("Going back is disabled on this screen.", null, false);
    }

    /**
     * Trip completed after the alight upload: OK ends the trip and opens the route list.
     */
    public void customDialog() {
        alert("Trip completed.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "N" is the value LocationUtil checks before storing positions, so after this OK
                // no more fixes are stored. commit() writes synchronously, so the flag is already
                // saved when the route list opens.
                SharedPreferences.Editor edit = activity.getSharedPreferences("ETH", Context.MODE_PRIVATE).edit();
                edit.putString("flag", "N");
                edit.commit();
                openRouteList();
            }
        }, false);
    }

    public void showWirelessSettings() {
        alert("NFC is switched off. Please turn it on in the wireless settings.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        }, true);
    }

    public void getPIPMode() {
        // enterPictureInPictureMode with params exists only from API 26 (O); on older devices this
        // method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }

    private void openRouteList() {
        Intent intent = new Intent(activity, RouteListActivity.class);
        // With CLEAR_TOP, if a route list is already in the back stack, the screens above it are
        // finished instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    private void alert(String message, DialogInterface.OnClickListener onOk, boolean withCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.alert_title);
        builder.setIcon(R.drawable.ic_alert);
        builder.setMessage(message);
        // Cancelable only when OK does nothing, so an alert with an action must be answered with a
        // button.
        builder.setCancelable(onOk == null);
        // A null listener still shows OK, and pressing it only dismisses the dialog.
        builder.setPositiveButton(activity.getResources().getString(R.string.ok), onOk);
        if (withCancel) {
            // Cancel has no listener, so it only dismisses.
            builder.setNegativeButton(activity.getResources().getString(R.string.cancel), null);
        }
        builder.show();
    }
}
