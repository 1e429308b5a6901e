/*
 * Drives the driver login screen against the server that AppDriver starts. Each test first enters
 * the school code so that the login screen is in front. The tests cover the order the screen
 * needs: the location permission is granted, a first GPS fix arrives, and then login opens the
 * route list and stores the vehicle and route data. They also check the field errors shown for
 * empty input, rejected credentials and a driver with no route, and the back navigation.
 */
package com.fenribex.busbuddy;

import static com.fenribex.busbuddy.AppDriver.click;
import static com.fenribex.busbuddy.AppDriver.launch;
import static com.fenribex.busbuddy.AppDriver.next;
import static com.fenribex.busbuddy.AppDriver.type;
import static com.fenribex.busbuddy.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.fenribex.busbuddy.utils.LocationUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity login;

    /**
     * Runs before each test: it starts the server, submits the school code, and keeps the screen
     * that opens next as the login screen.
     */
    @Before
    public void openLogin() throws Exception {
        AppDriver.startServer();
        Activity code = launch();
        type(code, R.id.ed_school_code, AppDriver.SCHOOL);
        click(code, R.id.btn_submit);
        login = (LoginActivity) next();
    }

    /**
     * Grants the permissions directly through the Robolectric application shadow, so no permission
     * dialog is involved.
     */
    private void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void loginWaitsForTheLocationPermissionThenOpensTheRouteList() throws Exception {
        // The login screen asks for location as soon as it is created, before any input.
        assertNotNull("asked at creation", shadowOf(login).getLastRequestedPermission());
        type(login, R.id.ed_username, "ravi");
        type(login, R.id.ed_password, "bus123");
        click(login, R.id.btn_submit);
        shadowOf(login.getMainLooper()).idle();
        // Without the permission, a valid submit opens nothing and asks for location again.
        assertNull(AppDriver.startedScreen());
        assertTrue(shadowOf(login).getLastRequestedPermission().requestedPermissions[0].contains("LOCATION"));

        grantLocation();
        // Delivers the result with request code 1, the code the screen's permission callback
        // handles.
        login.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.6);
        fix.setLongitude(73.7);
        // The first fix must arrive before login can proceed; idling the looper lets the location
        // listener store it in LocationUtil.
        shadowOf((LocationManager) login.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(login.getMainLooper()).idle();
        assertEquals(18.6, LocationUtil.latitude, 1e-9);

        click(login, R.id.btn_submit);
        assertTrue(next() instanceof RouteListActivity);
        SharedPreferences eth = login.getSharedPreferences("ETH", Context.MODE_PRIVATE);
        assertEquals(11, eth.getInt("vehicle_id", 0));
        assertEquals("MH12AB1234", eth.getString("vehicle_no", ""));
        // The saved route details are a JSON array holding the three routes of this driver.
        assertEquals(3, new JSONArray(eth.getString("route_details", "")).length());
    }

    @Test
    public void fieldErrorsForEmptyFieldsWrongPasswordAndNoRoute() throws Exception {
        grantLocation();
        // Empty fields are checked one at a time: the username error comes first, and the password
        // error appears only once a username is present.
        click(login, R.id.btn_submit);
        assertEquals("Please enter username", String.valueOf(login.inputLayoutUsername.getError()));
        type(login, R.id.ed_username, "ravi");
        click(login, R.id.btn_submit);
        assertEquals("Please enter password", String.valueOf(login.inputLayoutPassword.getError()));

        // The same password in capitals is rejected, so the password check is case-sensitive.
        type(login, R.id.ed_password, "BUS123");
        click(login, R.id.btn_submit);
        // The server reply arrives asynchronously, so the test polls until the error is set.
        waitFor("the error", () -> login.inputLayoutPassword.getError() != null);
        assertEquals("Inavlid Username or Password", String.valueOf(login.inputLayoutPassword.getError()));

        type(login, R.id.ed_username, "sunil");
        type(login, R.id.ed_password, "spare1");
        // This account's credentials are accepted, but it has no route, which gives its own
        // message on the password field.
        click(login, R.id.btn_submit);
        waitFor("the error", () -> login.inputLayoutPassword.getError() != null);
        assertEquals("No Route Mapped Against Driver", String.valueOf(login.inputLayoutPassword.getError()));
        // No screen is opened after either rejection.
        assertNull(AppDriver.startedScreen());
    }

    @Test
    public void backReturnsToTheSchoolCodeScreen() throws Exception {
        login.onBackPressed();
        assertTrue(next() instanceof CodeActivity);
    }
}
