/*
 * Checks the route list screen that opens after login. It shows the bus number in the toolbar,
 * with one tab for pick-up trips and one for drop trips. Back asks whether to log out before
 * returning to the school code screen. Having no network brings up the no-internet dialog. Each
 * test logs in again through AppDriver.
 */
package com.fenribex.busbuddy;

import static com.fenribex.busbuddy.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteListTest {

    private RouteListActivity routes;

    @Before
    public void login() throws Exception {
        routes = (RouteListActivity) AppDriver.loginAs("ravi", "bus123");
    }

    /** The rows of one tab, as "route name | trip description start end". */
    static String rows(RouteListActivity routes, int tab) {
        // Only children the RecyclerView has laid out are read, which covers every row for these
        // short lists.
        RecyclerView list = AppDriver.tabList(routes, tab);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.route_name)).getText()).append(" | ")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.route_time)).getText()).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void showsTheBusAndTheTripsOfEachKind() {
        assertEquals("Bus No MH12AB1234", ((Toolbar) routes.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = routes.findViewById(R.id.tabLayout);
        assertEquals("Pick UP", tabs.getTabAt(0).getText().toString());
        assertEquals("Drop", tabs.getTabAt(1).getText().toString());
        // The shuttle trip appears under both tabs, while each loop trip appears only under its
        // own kind.
        assertEquals("North Loop | Morning pick-up 07:00 08:00\nRiver Road | Shuttle 09:00 09:45\n", rows(routes, 0));
        assertEquals("North Loop | Afternoon drop 14:00 15:00\nRiver Road | Shuttle 09:00 09:45\n", rows(routes, 1));
    }

    @Test
    public void backAsksToLogOut() throws Exception {
        routes.onBackPressed();
        assertEquals("Do you want to log out?", AppDriver.dialogMessage());
        // The negative button keeps the user on the route list and starts no screen.
        AppDriver.press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(AppDriver.startedScreen());
        routes.onBackPressed();
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(next() instanceof CodeActivity);
        // The route list must be finishing after logout; otherwise back on the code screen would
        // bring it back.
        assertTrue("back on the code screen must not return to the routes", routes.isFinishing());
    }

    @Test
    public void withoutNetworkShowsTheNoInternetDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) routes.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Called directly so that the network check runs without tapping a route.
        routes.authenticate();
        assertTrue(AppDriver.dialogMessage().startsWith("No internet"));
    }
}
