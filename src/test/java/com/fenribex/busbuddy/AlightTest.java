/*
 * Runs the alight screen end to end. Before each test, it logs in, starts the first pick-up trip,
 * boards both of its students (one with a text tag, one with a long press), confirms, and opens
 * the alight screen. The tests then check the list, alighting with tags and long presses, undoing
 * with a tap, the notices the server received, what the trip upload stored, and the return to the
 * route list.
 */
package com.fenribex.busbuddy;

import static com.fenribex.busbuddy.AppDriver.dialogMessage;
import static com.fenribex.busbuddy.AppDriver.listRow;
import static com.fenribex.busbuddy.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlightTest {

    private studentListActivity alight;

    /** A pick-up trip with both of its students boarded, then the alight screen. */
    @Before
    public void boardAndGoToAlight() throws Exception {
        RouteListActivity routes = (RouteListActivity) AppDriver.loginAs("ravi", "bus123");
        student_list boarding = AppDriver.startTrip(routes, 0, 0);
        // Boards the first student with a text tag; row 1 is then boarded with a long press, so
        // the bus holds both students before the board button is pressed.
        boarding.onNewIntent(BoardingTest.textTag("1001"));
        listRow(boarding, 1).performLongClick();
        AppDriver.click(boarding, R.id.btn_board);
        // Confirming the board dialog is what starts the alight screen, which next() then opens.
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        alight = (studentListActivity) next();
    }

    private String title() {
        return ((Toolbar) alight.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void listsTheBoardedWithTheirPickUpStops() {
        assertEquals("#Market Gate", ((TextView) listRow(alight, 0).findViewById(R.id.stop_name)).getText().toString());
        assertEquals("#Lake View", ((TextView) listRow(alight, 1).findViewById(R.id.stop_name)).getText().toString());
    }

    @Test
    public void alightingEveryoneUploadsTheTripAndEndsIt() throws Exception {
        int before = AppDriver.noticeCount();
        alight.onNewIntent(BoardingTest.textTag("1001"));
        assertEquals("ASHA PATIL GOT DOWN FROM BUS", ShadowToast.getTextOfLatestToast());
        assertEquals("Alighted: 1", title());
        // Waits until the server holds two notices with this text, so the next step does not race
        // the pushes still in flight.
        AppDriver.waitForNotices(before, ": ASHA PATIL GOT DOWN FROM MH12AB1234 AT ", 2);

        before = AppDriver.noticeCount();
        // A tap undoes the alight: the title goes back to the route name and a correction notice
        // is pushed.
        listRow(alight, 0).performClick();
        assertEquals("#Route: North Loop", title());
        AppDriver.waitForNotices(before, ": ASHA PATIL WAS BY MISTAKE ALIGHTED. SORRY FOR INCONVENIENCE.", 2);

        // With one student still on the bus, the alight button refuses with the on_board message
        // instead of uploading.
        AppDriver.click(alight, R.id.btn_alight);
        assertEquals(alight.getString(R.string.on_board), dialogMessage());
        AppDriver.dialog().dismiss();

        // A long press alights row 0 again, and the bare tag alights the second student by its id,
        // so the title reaches 2.
        listRow(alight, 0).performLongClick();
        alight.onNewIntent(BoardingTest.bareTag(new byte[]{0x78, 0x56, 0x34, 0x12}));
        assertEquals("Alighted: 2", title());
        // Two fixes while the trip flag is "Y" become two stored positions; the upload must keep
        // their order, with speeds 4 then 2.
        AppDriver.fix(18.5204, 73.8567, 4);
        AppDriver.fix(18.5206, 73.8569, 2);
        AppDriver.click(alight, R.id.btn_alight);
        // The upload runs off the main thread, so the test polls until the trip-completed dialog
        // shows.
        AppDriver.waitFor("the trip-completed dialog", () -> {
            androidx.appcompat.app.AlertDialog shown = AppDriver.dialog();
            return shown.isShowing() && shown.findViewById(android.R.id.message) != null
                    && ((TextView) shown.findViewById(android.R.id.message)).getText().toString().equals("Trip completed.");
        });
        // The server keys trips by the location_id the app saved in its preferences, so that key
        // finds this trip's record.
        int locationId = alight.getSharedPreferences("ETH", Context.MODE_PRIVATE).getInt("location_id", 0);
        JSONObject trip = AppDriver.serverState().getJSONObject("trips").getJSONObject(String.valueOf(locationId));
        // Checks only that an end time was recorded whose text starts with a year of this century.
        assertTrue(trip.getString("trip_end_time").startsWith("20"));
        assertTrue(trip.getJSONArray("events").toString().contains("\"event_type\":\"A\""));
        assertEquals(4, trip.getJSONArray("positions").getJSONObject(0).getDouble("speed"), 1e-9);
        assertEquals(2, trip.getJSONArray("positions").getJSONObject(1).getDouble("speed"), 1e-9);
        // The loading dialog must be dismissed once the upload finishes, not left behind the
        // trip-completed dialog.
        assertFalse("the loading dialog closes", AppDriver.loadingShown());

        // OK on the trip-completed dialog sets the flag to "N" and opens the route list.
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("N", alight.getSharedPreferences("ETH", Context.MODE_PRIVATE).getString("flag", ""));
        assertTrue(next() instanceof RouteListActivity);
    }

    @Test
    public void backIsDisabledHere() {
        alight.onBackPressed();
        assertEquals("Going back is disabled on this screen.", dialogMessage());
    }
}
