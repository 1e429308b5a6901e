/*
 * Checks the school code screen, the first step before login. An accepted code is normalised and
 * saved along with the school's server address, id and location. Empty and unknown codes show
 * their errors on the field. Having no network shows a dialog instead of contacting the server.
 * Each test starts the server first.
 */
package com.fenribex.busbuddy;

import static com.fenribex.busbuddy.AppDriver.click;
import static com.fenribex.busbuddy.AppDriver.launch;
import static com.fenribex.busbuddy.AppDriver.next;
import static com.fenribex.busbuddy.AppDriver.type;
import static com.fenribex.busbuddy.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchoolCodeTest {

    @Before
    public void server() throws Exception {
        AppDriver.startServer();
    }

    @Test
    public void acceptedCodeStoresTheSchoolAndOpensLogin() throws Exception {
        Activity code = launch();
        // Leading and inner spaces are removed and the letters upper-cased, so this input is saved
        // as GVS01.
        type(code, R.id.ed_school_code, " gv s01");
        click(code, R.id.btn_submit);
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        SharedPreferences eth = code.getSharedPreferences("ETH", Context.MODE_PRIVATE);
        assertEquals("http://localhost:8765/school/", eth.getString("school_url", ""));
        assertEquals(7, eth.getInt("school_id", 0));
        assertEquals("GVS01", eth.getString("school_code", ""));
        // The school's coordinates are saved as strings, not numbers.
        assertEquals("18.5204", eth.getString("school_lat", ""));
        assertEquals("73.8567", eth.getString("school_lon", ""));
    }

    @Test
    public void emptyAndUnknownCodesShowTheirErrors() throws Exception {
        CodeActivity code = (CodeActivity) launch();
        TextInputLayout field = code.codeInputLayout;
        click(code, R.id.btn_submit);
        assertEquals("Please enter school code", String.valueOf(field.getError()));
        type(code, R.id.ed_school_code, "NOPE");
        // Typing into the field clears the earlier error.
        assertNull(field.getError());
        click(code, R.id.btn_submit);
        // The server answers asynchronously, so the test polls until the error appears.
        waitFor("the error", () -> field.getError() != null);
        assertEquals("Enter Valid School Code", String.valueOf(field.getError()));
        assertNull(AppDriver.startedScreen());
    }

    @Test
    public void withoutNetworkSubmitShowsTheNoInternetDialog() throws Exception {
        Activity code = launch();
        ConnectivityManager cm = (ConnectivityManager) code.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the submit take the offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(code, R.id.ed_school_code, AppDriver.SCHOOL);
        click(code, R.id.btn_submit);
        assertTrue(AppDriver.dialogMessage().startsWith("No internet"));
    }
}
