/*
 * Tests the boarding screen of the first pick-up trip. It covers boarding with an NDEF text tag,
 * with a tag that has no message and is read by its id, and with a long press, and undoing with a
 * tap. It also checks the tracking rows and notices each event leaves, students of other buses
 * added through a confirm dialog or a search, the board button, back, NFC being off, and
 * picture-in-picture. Each test logs in again and sets a GPS fix before the trip starts, so every
 * event has a position.
 */
package com.fenribex.busbuddy;

import static com.fenribex.busbuddy.AppDriver.dialog;
import static com.fenribex.busbuddy.AppDriver.dialogMessage;
import static com.fenribex.busbuddy.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BoardingTest {

    /**
     * Row background colours as ARGB ints: BLUE for a boarded row and WHITE for one that is not.
     */
    static final int BLUE = 0xFFC9D0FD, WHITE = 0xFFFFFFFF;
    private student_list boarding;

    @Before
    public void startPickUpTrip() throws Exception {
        RouteListActivity routes = (RouteListActivity) AppDriver.loginAs("ravi", "bus123");
        // Sets LocationUtil's latest fix before the trip starts; the test near the school replaces
        // it with a fix closer to the school.
        AppDriver.fix(18.53, 73.85, 0);
        boarding = AppDriver.startTrip(routes, 0, 0);
    }

    static Intent textTag(String text) {
        // Puts a single text record in the same extra an ACTION_NDEF_DISCOVERED dispatch carries,
        // and hands it to onNewIntent as if the NFC service had delivered it.
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new Parcelable[]{new NdefMessage(NdefRecord.createTextRecord("en", text))});
    }

    static Intent bareTag(byte[] id) {
        // The mock tag carries the given id both inside the Tag and as EXTRA_ID. It has no NDEF
        // message, so the screen has to identify the student from the id alone.
        Tag tag = Tag.createMockTag(id, new int[]{1}, new Bundle[]{new Bundle()}, 0);
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, id);
    }

    private String title() {
        return ((Toolbar) boarding.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void scansAndLongPressBoardStudentsAndATapUndoes() throws Exception {
        int before = AppDriver.noticeCount();
        boarding.onNewIntent(textTag("1001"));
        AppDriver.listRow(boarding, 0);
        assertEquals("B", boarding.studentArray.get(0).getEvent());
        assertEquals(BLUE, boarding.studentArray.get(0).getColor());
        assertEquals("ASHA PATIL BOARDED BUS", ShadowToast.getTextOfLatestToast());
        assertEquals("Boarded: 1", title());
        // The fix is away from the school, so the notice names the boarding stop in capitals;
        // compare the test near the school.
        AppDriver.waitForNotices(before, ": ASHA PATIL BOARDED MH12AB1234 AT MARKET GATE ON ", 2);

        // ROHAN's tag holds no NDEF message: its id 78 56 34 12 reads as 305419896.
        boarding.onNewIntent(bareTag(new byte[]{0x78, 0x56, 0x34, 0x12}));
        assertEquals("B", boarding.studentArray.get(1).getEvent());
        assertEquals("Boarded: 2", title());

        before = AppDriver.noticeCount();
        // A tap on a boarded row undoes the board: the row turns white, the count drops, and a
        // correction notice is pushed.
        AppDriver.listRow(boarding, 0).performClick();
        AppDriver.listRow(boarding, 0);
        assertEquals("N", boarding.studentArray.get(0).getEvent());
        assertEquals(WHITE, boarding.studentArray.get(0).getColor());
        assertEquals("Boarded: 1", title());
        AppDriver.waitForNotices(before, ": ASHA PATIL WAS BY MISTAKE BOARDED. SORRY FOR INCONVENIENCE.", 2);

        // A long press boards the row again without a tag.
        AppDriver.listRow(boarding, 0).performLongClick();
        assertEquals("B", boarding.studentArray.get(0).getEvent());
        assertEquals("Boarded: 2", title());
        // A tracking row for each board and for the undo.
        assertEquals(4, AppDriver.trackingRows().size());
    }

    @Test
    public void eachRowKeepsTheOutcomeOfItsOwnPush() throws Exception {
        boarding.onNewIntent(textTag("1001"));
        boarding.getSharedPreferences("ETH", Context.MODE_PRIVATE).edit().putString("apiKey", "revoked").commit();
        // Changing the stored apiKey between the two scans makes only the second push fail.
        boarding.onNewIntent(bareTag(new byte[]{0x78, 0x56, 0x34, 0x12}));
        // Pushed: code 0. Refused: the row keeps its notice code (3, away from the stop).
        assertEquals(Arrays.asList("E1001 B 0 NS", "E1002 B 3 NS"), AppDriver.trackingRows());
    }

    @Test
    public void nearTheSchoolTheNoticeSaysAtSchool() throws Exception {
        // This fix is close to the school, so the notice says SCHOOL instead of the stop name.
        AppDriver.fix(18.5213, 73.8567, 0);
        int before = AppDriver.noticeCount();
        boarding.onNewIntent(textTag("1001"));
        AppDriver.waitForNotices(before, ": ASHA PATIL BOARDED MH12AB1234 AT SCHOOL ON ", 2);
    }

    @Test
    public void anotherBusStudentIsBoardedOnlyAfterAskingAndAnUnknownTagIsAWrongPunch() throws Exception {
        // An id that matches no student gives the wrong_punch alert and boards nobody.
        boarding.onNewIntent(textTag("9999"));
        assertEquals(boarding.getString(R.string.wrong_punch), dialogMessage());

        // This id belongs to a student of another bus; the question is shown as the dialog title,
        // not as its message.
        boarding.onNewIntent(textTag("2001"));
        assertEquals("Student does not belong to bus. Do you want to board student?",
                AppDriver.dialogTitle());
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        // Confirming adds the student as a third row, boarded. The count is 1 because neither of
        // the route's own two students has boarded.
        assertEquals(3, boarding.studentArray.size());
        assertEquals("ARJUN SINGH", boarding.studentArray.get(2).getStudent_name());
        assertEquals("B", boarding.studentArray.get(2).getEvent());
        assertEquals("Boarded: 1", title());
    }

    @Test
    public void searchFindsAnotherBusStudentToBoard() throws Exception {
        // Runs pending main-thread work first, so the search view is ready before a query is set.
        shadowOf(boarding.getMainLooper()).idle();
        RecyclerView list = boarding.findViewById(R.id.student_list);
        // A fragment from the middle of a name, in another case, narrows the list to that single
        // student of another bus.
        boarding.mSearchView.setQuery("jun", false);
        assertEquals(1, list.getAdapter().getItemCount());
        boarding.mSearchView.setQuery("", false);
        assertEquals("cleared: the route's students again", 2, list.getAdapter().getItemCount());
        boarding.mSearchView.setQuery("jun", false);
        View row = AppDriver.listRow(boarding, 0);
        // Tapping a search hit from another bus asks before boarding, just as scanning that
        // student's tag would.
        row.performClick();
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ARJUN SINGH", boarding.studentArray.get(2).getStudent_name());
        assertEquals("Boarded: 1", title());
    }

    @Test
    public void boardNeedsSomebodyBoardedThenConfirmsAndOpensTheAlightScreen() throws Exception {
        // With nobody boarded, the board button only warns and does not ask for confirmation.
        AppDriver.click(boarding, R.id.btn_board);
        assertEquals("No students have boarded in bus", dialogMessage());
        dialog().dismiss();
        boarding.onNewIntent(textTag("1001"));
        AppDriver.click(boarding, R.id.btn_board);
        assertEquals(boarding.getString(R.string.boarded_msg), dialogMessage());
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(next() instanceof studentListActivity);
    }

    @Test
    public void backAsksToReturnToTheRoutes() throws Exception {
        boarding.onBackPressed();
        assertTrue(dialogMessage().contains("route list"));
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(next() instanceof RouteListActivity);
    }

    @Test
    public void withNfcOffThePromptOffersTheWirelessSettings() {
        // NFC is switched off and the screen is paused and resumed, because the NFC check runs on
        // resume.
        shadowOf(NfcAdapter.getDefaultAdapter(boarding)).setEnabled(false);
        AppDriver.controller.pause().resume();
        assertTrue(dialogMessage().startsWith("NFC is switched off"));
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        // The settings intent has no component, so AppDriver.startedScreen would drop it; it is
        // read from the activity's own started intents instead.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(boarding).getNextStartedActivity().getAction());
    }

    @Test
    public void leavingTheAppEntersPictureInPicture() {
        // Android calls onUserLeaveHint when the user leaves with Home, and the screen enters
        // picture-in-picture from it.
        boarding.onUserLeaveHint();
        assertTrue(boarding.isInPictureInPictureMode());
    }
}
