/*
 * Checks that a running trip stores GPS fixes and boarding events on the device and sends them to
 * the server on a 30-second timer. It also checks that a fix near a student's stop sends one
 * notice to that student's parents, and that a boarding notice reports the latest fix. Each test
 * logs in through AppDriver, starts a trip, and then feeds fixes with AppDriver.fix. It inspects
 * the local tracking rows, the notices sent and the server state. The upload happens off the test
 * thread, so both tests poll with waitFor rather than asserting straight away.
 */
package com.fenribex.busbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveTrackingTest {

    /**
     * Looks up the server's record of the current trip. The trip is keyed by the location_id that
     * the app saved in the "ETH" preferences when the trip started, written as a decimal string.
     * The default of 0 applies only if no trip has started.
     */
    private static JSONObject trip(Context context) throws Exception {
        int locationId = context.getSharedPreferences("ETH", Context.MODE_PRIVATE).getInt("location_id", 0);
        return AppDriver.serverState().getJSONObject("trips").getJSONObject(String.valueOf(locationId));
    }

    @Test
    public void every30SecondsTheUnsentEventsAndPositionsGoUp() throws Exception {
        RouteListActivity routes = (RouteListActivity) AppDriver.loginAs("ravi", "bus123");
        student_list boarding = AppDriver.startTrip(routes, 0, 0);
        AppDriver.fix(18.6, 73.9, 12.5f);
        AppDriver.fix(18.61, 73.91, 7.5f);
        boarding.onNewIntent(BoardingTest.textTag("1001"));
        // A tag scan is stored locally first, so the server holds no events until the timer fires.
        assertEquals(0, trip(boarding).getJSONArray("events").length());

        // Advances the main looper's clock by the full period so that the periodic upload runs
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // A row ending in " S" has been sent; every stored row must reach that state before the
        // server is checked.
        AppDriver.waitFor("the upload", () -> AppDriver.trackingRows().stream().allMatch(row -> row.endsWith(" S")));
        AppDriver.waitFor("the stand-in to hold it", () -> {
            try {
                return trip(boarding).getJSONArray("events").length() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject trip = trip(boarding);
        assertEquals("E1001", trip.getJSONArray("events").getJSONObject(0).getString("enrollment_no"));
        // Positions reach the server in the order the fixes were made, each with its own speed:
        // the 12.5 fix first and the 7.5 fix second.
        assertEquals(12.5, trip.getJSONArray("positions").getJSONObject(0).getDouble("speed"), 1e-9);
        assertEquals(7.5, trip.getJSONArray("positions").getJSONObject(1).getDouble("speed"), 1e-9);
    }

    @Test
    public void duringATripFixesAreStoredAndNearStopsGetOneNotice() throws Exception {
        RouteListActivity routes = (RouteListActivity) AppDriver.loginAs("ravi", "bus123");
        // Made before any trip is running, so it must not be stored.
        AppDriver.fix(18.54, 73.84, 3);
        assertEquals("no trip yet: nothing stored", 0, AppDriver.trackingRows().size());

        student_list boarding = AppDriver.startTrip(routes, 0, 0);
        int before = AppDriver.noticeCount();
        AppDriver.fix(18.53, 73.85, 8);
        // This fix sits right at the first stop, so the distance reads 0.00 KM; two notices are
        // expected for that stop.
        AppDriver.waitForNotices(before, ": MH12AB1234 is 0.00 KM away from MARKET GATE to pick up ASHA PATIL", 2);

        // About 500 m north of ROHAN's stop.
        before = AppDriver.noticeCount();
        AppDriver.fix(18.5445, 73.84, 9);
        String rohanNear = "dev-rohan-mother: MH12AB1234 is 0.50 KM away from LAKE VIEW to pick up ROHAN MEHTA";
        AppDriver.waitForNotices(before, rohanNear, 1);
        // A second fix 0.0001 degree further south, about 11 m closer, must not repeat the notice
        // already sent for this stop.
        AppDriver.fix(18.5444, 73.84, 9);
        // Gives any wrongly queued second notice time to arrive before the count is checked.
        Thread.sleep(300);
        assertEquals("sent once", 1, AppDriver.waitForNotices(before, rohanNear, 1).size());
        List<String> rows = AppDriver.trackingRows();
        // Exactly three position rows are stored: the fixes at 18.53, 18.5445 and 18.5444. The fix
        // made before the trip is not among them.
        assertEquals(3, rows.stream().filter(row -> row.startsWith("0 0 0 ")).count());
        // The boarding event from the first stop is stored but not yet sent, as the trailing NS
        // shows.
        assertTrue(rows.toString(), rows.contains("E1002 0 4 NS"));

        // Boarding reports the latest fix.
        before = AppDriver.noticeCount();
        boarding.onNewIntent(BoardingTest.bareTag(new byte[]{0x78, 0x56, 0x34, 0x12}));
        // The position in the notice is the last fix (18.5444, 73.84), not the one that first
        // triggered the near-stop notice.
        AppDriver.waitForNotices(before, "ROHAN MEHTA BOARDED MH12AB1234 AT 18.5444,73.84 ABOUT 487 METERS AWAY FROM LAKE VIEW ON ", 1);
    }
}
