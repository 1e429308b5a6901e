/*
 * Checks that tapping a drop trip starts it: the trip mode, trip id and flag are saved, and the
 * server records the start under the trip's location id. The boarding screen lists the trip's
 * students in stop order, and the students and parent devices are loaded into the local database.
 * A second tap goes straight to the boarding screen from the database.
 */
package com.fenribex.busbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenribex.busbuddy.database.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripStartTest {

    @Test
    public void tappingARouteStartsTheTripAndOpensItsStudents() throws Exception {
        RouteListActivity routes = (RouteListActivity) AppDriver.loginAs("ravi", "bus123");
        // Tab 1 is the drop tab and 0 is its first trip, so the saved tracking event is "D".
        student_list boarding = AppDriver.startTrip(routes, 1, 0);

        SharedPreferences eth = routes.getSharedPreferences("ETH", Context.MODE_PRIVATE);
        assertEquals("D", eth.getString("tracking_event", ""));
        assertEquals(201, eth.getInt("trip_id", 0));
        assertEquals("Y", eth.getString("flag", ""));
        int locationId = eth.getInt("location_id", 0);
        // The server keys trips by location_id as a string, so the id saved on the device is used
        // to find the start record.
        JSONObject start = AppDriver.serverState().getJSONObject("trips").getJSONObject(String.valueOf(locationId))
                .getJSONObject("start");
        assertEquals(11, start.getInt("vehicle_id"));
        assertEquals("D", start.getString("mode_of_track"));

        // In the order of the drop stops.
        assertEquals(2, boarding.studentArray.size());
        // The student at the first drop stop comes first.
        assertEquals("ROHAN MEHTA", boarding.studentArray.get(0).getStudent_name());
        assertEquals("Old Post Office", boarding.studentArray.get(0).getStop_name());
        DatabaseHelper db = new DatabaseHelper(routes);
        // Parent devices are fetched after the screen opens, so the test polls until the first
        // student's device is stored.
        AppDriver.waitFor("the parents' devices", () -> db.getFCM("E1001").contains("dev-asha-father"));
        // Drop-mode students across routes 1, 2 and 5 add up to four.
        assertEquals(4, db.getStudentCount(1, "D") + db.getStudentCount(2, "D") + db.getStudentCount(5, "D"));
        assertEquals("stub-push-key-7", eth.getString("apiKey", ""));
        assertFalse("the loading dialogs close", AppDriver.loadingShown());

        // A second tap on the same tab opens the boarding screen straight from the database.
        AppDriver.tabList(routes, 1).getChildAt(0).performClick();
        assertTrue(AppDriver.startedScreen().getComponent().getClassName().endsWith("student_list"));
    }
}
