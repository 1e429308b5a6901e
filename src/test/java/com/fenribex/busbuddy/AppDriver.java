/*
 * Drives the app through Robolectric as a user would. loginAs starts the local server if it is
 * needed, opens the launcher screen, fills in the school code and the credentials, and follows
 * each started intent to the next screen. next() looks through the shadow application's started
 * intents for one of this package and builds that activity, so the test thread does the activity
 * manager's work and exactly one controller is current at a time. Network calls run on background
 * threads, so every wait alternates idling the main looper with short sleeps until a condition
 * holds. Server state is read back over HTTP as JSON for checks on trips and notices.
 */
package com.fenribex.busbuddy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import com.fenribex.busbuddy.database.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a user does, from the launcher intent, against the stand-in server in stubs/,
 * which it starts when it is not running yet.
 */
class AppDriver {

    /**
     * The school code typed on the first screen by loginAs.
     */
    static final String SCHOOL = "GVS01";
    /**
     * The server process this JVM started. It stays null when none was started here or when the
     * port was already answering.
     */
    private static Process server;
    /** The lifecycle of the screen opened last. */
    static ActivityController<? extends Activity> controller;

    /**
     * Synchronized so that concurrent callers in one JVM start at most one process. A port that
     * already accepts connections counts as a running server, no matter who started it.
     */
    static synchronized void startServer() throws Exception {
        if (server != null || listening()) {
            return;
        }
        server = new ProcessBuilder("python3", "stubs/server.py")
                .redirectErrorStream(true)
                .redirectOutput(new File("target/stub-server.log"))
                .start();
        // Kills the started process when the test JVM exits, so it does not outlive the run.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 100 times at 100 ms, about ten seconds in all, for the port to accept
        // connections, then fails the test if it still does not.
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
        assertTrue("stand-in server did not start", listening());
    }

    private static boolean listening() {
        // Any accepted connection on port 8765 counts as the server being up; try-with-resources
        // closes the socket at once.
        try (Socket ignored = new Socket("localhost", 8765)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** What the stand-in server keeps: the trips (by location_id) and the push notices. */
    static JSONObject serverState() throws Exception {
        try (InputStream in = new URL("http://localhost:8765/state").openStream()) {
            // With "\\A" as the delimiter, next() returns the whole response as one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Runs the main looper until the condition holds, while network threads finish. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // Idling first runs main-thread work that background threads have posted, such as
            // response handlers, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // 300 rounds of at least 20 ms each, so a wait gives up after roughly six seconds or more.
        throw new AssertionError("timed out waiting for " + what);
    }

    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so the run starts where a user tapping the
        // icon would.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        // The class is loaded from the intent's component, so the intent must be explicit; an
        // intent without a component fails here with a NullPointerException.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate and resume and makes the screen visible, so its
        // views can be clicked straight away.
        controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

    /** The next screen of this app that was started, if any (permission requests are skipped). */
    static Intent startedScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call uses up the started intents. Intents for other packages, or with no component,
        // are dropped until one for this app turns up.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    /** Waits for the screen the app starts next and opens it. */
    static Activity next() throws Exception {
        // A one-element array lets the lambda hand back the intent it found.
        final Intent[] started = new Intent[1];
        waitFor("the next screen", () -> (started[0] = startedScreen()) != null);
        return start(started[0]);
    }

    /** The dialog shown last, an appcompat AlertDialog. */
    static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails when the latest dialog is of another class.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the dialog shown last. */
    static void press(int button) {
        // getButton gives null for a button the dialog lacks, such as NEGATIVE on a plain notice,
        // so pressing it fails.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a "Loading ..." progress dialog is still on screen. */
    static boolean loadingShown() {
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog counts only while it is showing and only if one of its views shows the text
        // "Loading ..."; loading dialogs already dismissed are ignored.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            shown.getWindow().getDecorView().findViewsWithText(found, "Loading ...", View.FIND_VIEWS_WITH_TEXT);
            if (shown.isShowing() && !found.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    static String dialogTitle() {
        // Reads the appcompat title view. This is for dialogs whose question is set as the title
        // rather than as the message.
        return ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static String dialogMessage() {
        AlertDialog dialog = dialog();
        // Fails at once when the latest dialog has already been dismissed, instead of reading its
        // stale text.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The route list of tab 0 (pick-up) or 1 (drop), laid out. */
    static RecyclerView tabList(Activity routes, int tab) {
        // Relies on the fragment manager listing the tab fragments in tab order, with pick-up
        // first.
        Fragment fragment = ((AppCompatActivity) routes).getSupportFragmentManager().getFragments().get(tab);
        return laidOut(fragment.getView().findViewById(R.id.route_List));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView makes no child views until it is measured and laid out. A size of 480 ×
        // 800 pixels leaves room for the first rows, so getChildAt finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Taps a trip on the route list and waits for the boarding screen. */
    static student_list startTrip(Activity routes, int tab, int row) throws Exception {
        // The row index counts laid-out children, which equals the adapter position only while the
        // list is scrolled to the top.
        tabList(routes, tab).getChildAt(row).performClick();
        return (student_list) next();
    }

    /** Feeds a location fix through the framework's location service. */
    static void fix(double latitude, double longitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        Application app = RuntimeEnvironment.getApplication();
        // The simulated fix reaches only listeners already registered with the location service.
        // It affects LocationUtil's fields only after the app has requested updates.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The push notices the stand-in server kept since the given count, their bodies in order. */
    static List<String> notices(int since) throws Exception {
        JSONArray all = serverState().getJSONArray("notices");
        List<String> bodies = new ArrayList<>();
        for (int i = since; i < all.length(); i++) {
            // Each entry reads "to: body", which is why the tests match on text that starts with
            // ": ".
            bodies.add(all.getJSONObject(i).getString("to") + ": " + all.getJSONObject(i).getString("body"));
        }
        return bodies;
    }

    static int noticeCount() throws Exception {
        return serverState().getJSONArray("notices").length();
    }

    /**
     * Waits until the stand-in holds this many notices containing the text since the given count,
     * lets their answers reach the app, and returns those notices.
     */
    static List<String> waitForNotices(int since, String text, int count) throws Exception {
        final List<String> found = new ArrayList<>();
        // Collects from scratch on each poll; a failed state request counts as not found yet
        // rather than failing the test.
        waitFor(count + " notices with " + text, () -> {
            try {
                found.clear();
                notices(since).stream().filter(notice -> notice.contains(text)).forEach(found::add);
                return found.size() >= count;
            } catch (Exception e) {
                return false;
            }
        });
        // Ten more short rounds of sleeping and idling let the app handle the server's answers to
        // those pushes before the test moves on.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return found;
    }

    /** The rows of the local tracking table, as "enrollment_no event_type notification sent_status". */
    static List<String> trackingRows() {
        List<String> rows = new ArrayList<>();
        // Reads the app's own database through its helper, in insertion order by tracking_id;
        // try-with-resources closes the cursor.
        try (Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT enrollment_no, event_type, notification, sent_status FROM tracking_tb ORDER BY tracking_id", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getString(3));
            }
        }
        return rows;
    }

    /** Row i of a boarding or alight screen's student list, laid out. */
    static View listRow(Activity screen, int i) {
        return laidOut(screen.findViewById(R.id.student_list)).getChildAt(i);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull(view);
        // performClick runs the click listener on this thread before returning, so any dialog it
        // opens is already created.
        view.performClick();
    }

    /** School code, then login with the location permission granted: the route list. */
    static Activity loginAs(String user, String password) throws Exception {
        // The phone has an NFC reader.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The permissions are granted before the first screen, so LocationUtil starts updates at
        // once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        startServer();
        Activity code = launch();
        type(code, R.id.ed_school_code, SCHOOL);
        click(code, R.id.btn_submit);
        Activity login = next();
        type(login, R.id.ed_username, user);
        type(login, R.id.ed_password, password);
        click(login, R.id.btn_submit);
        // Login and route loading go over the network, so next() waits for the route list instead
        // of assuming it is already open.
        return next();
    }
}
