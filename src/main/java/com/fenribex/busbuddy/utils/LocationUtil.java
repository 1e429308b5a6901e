/*
 * startLocationButtonClick either asks for the location permissions and returns, leaving the
 * caller to call it again once they are granted, or registers the shared listener with the GPS
 * provider for every fix. The listener updates the static latitude and longitude on every fix,
 * whether or not a trip is running. It works through the application object rather than the
 * activity that started it.
 */
package com.fenribex.busbuddy.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenribex.busbuddy.BusBuddyApplication;
import com.fenribex.busbuddy.customes.AuthenticateLocation;
import com.fenribex.busbuddy.database.DatabaseHelper;

/**
 * Keeps the bus position from the framework's location fixes. While a trip runs (the "flag"
 * preference is "Y"), each fix is stored as a bus position and the near-by notices are checked.
 */
public class LocationUtil {

    /**
     * Request code passed to requestPermissions; the answer comes back to the activity's
     * onRequestPermissionsResult with this code.
     */
    private static final int REQUEST_LOCATION = 1;

    /**
     * The latest fix, read when a student boards or alights.
     */
    public static double latitude, longitude;

    /**
     * One listener for the app, so that requesting updates again replaces the earlier request.
     */
    private static LocationListener listener;

    private final Activity activity;

    public LocationUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the fine-location permission is checked, so a grant of coarse location alone counts as
     * not granted.
     */
    public boolean checkPermissions(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission when it is missing; otherwise starts the location updates.
     */
    public void startLocationButtonClick() {
        if (!checkPermissions(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        if (listener == null) {
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Context context = BusBuddyApplication.getInstance();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    // A missing flag reads as "", so positions are stored only after a trip has
                    // set the flag to "Y". CustomWidgets sets it back to "N" when the
                    // trip-completed dialog is confirmed.
                    if (context.getSharedPreferences("ETH", Context.MODE_PRIVATE).getString("flag", "").equals("Y")) {
                        // The speed is taken from the fix in metres per second, and it is 0 when
                        // the fix carries no speed.
                        new DatabaseHelper(context).insertLocationData(latitude, longitude, location.getSpeed());
                        // The distance check runs after the insert and uses the same coordinates.
                        new AuthenticateLocation(context).checkDistance(latitude, longitude);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With a minimum time and distance of 0, every GPS fix is delivered. Callbacks come on the
        // calling thread's looper, which is the activity's main thread here.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
    }
}
