/*
 * Shows the students of the current route in a RecyclerView and records who has boarded, keeping
 * each entry's event as "N" or "B". A student is boarded by an NFC scan, by a long click on a row,
 * or by accepting a dialog for a student found outside the route through search or scan. Tapping a
 * boarded row reverts it to "N" in the list and the database. NFC reaches the list through
 * foreground dispatch, then onNewIntent, resolveIntent, displayMsgs and updateScanData. While
 * resumed, a handler runs a web task every 30 seconds. The boarded count in toolBarcnt drives the
 * toolbar title, is saved across recreation, and is handed to the next screen through
 * SharedPreferences.
 */
package com.fenribex.busbuddy;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenribex.busbuddy.customes.AuthenticateLocation;
import com.fenribex.busbuddy.customes.CustomWidgets;
import com.fenribex.busbuddy.customes.CustomeMSearchStudentAdapter;
import com.fenribex.busbuddy.customes.CustomeMStudentAdapter;
import com.fenribex.busbuddy.customes.CustomeNfcReciever;
import com.fenribex.busbuddy.customes.NotificationManager;
import com.fenribex.busbuddy.database.DatabaseHelper;
import com.fenribex.busbuddy.models.StudentListGetSet;
import com.fenribex.busbuddy.parser.NdefMessageParser;
import com.fenribex.busbuddy.record.ParsedNdefRecord;
import com.fenribex.busbuddy.utils.LocationUtil;
import com.fenribex.busbuddy.utils.Utils;
import com.fenribex.busbuddy.utils.Webservice;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class student_list extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Created once in initializeWidgets and dismissed in onPause, so onPause depends on onCreate
     * having run initializeWidgets.
     */
    private Dialog dialog;

    /**
     * Adapter over studentArray; addStudent replaces it, and the search listener switches back to
     * it when the query is empty.
     */
    CustomeMStudentAdapter mStudentAdapter;

    /**
     * Points at the current mStudentAdapter so onNfcDataScan reaches the visible rows; it has to
     * be reassigned whenever that adapter is replaced.
     */
    public CustomeNfcReciever onNfcReadListener;

    DatabaseHelper dbObj;

    AlertDialog.Builder builder;

    CustomeMSearchStudentAdapter mSearchStudentAdapter;

    AuthenticateLocation alObj;

    NotificationManager nmObj;

    /**
     * Read from the "ETH" preferences; tracking_event filters every database query, and school_url
     * is the prefix of photo URLs.
     */
    String tracking_event, route_name, school_url;

    CustomWidgets cwObj;

    Webservice webObj;

    SearchView mSearchView;

    MenuItem searchItem;

    private Button boardBtn;

    private RecyclerView studentList;

    private DividerItemDecoration mDivider;

    private RecyclerView.LayoutManager lsLayoutManager;

    private NfcAdapter nfcAdapter;

    private PendingIntent pendingIntent;

    /**
     * Both listeners are built in initializeWidgets, which has to finish before
     * getStudentListRecord passes them to the adapter.
     */
    CustomeMStudentAdapter.OnLongClickListener longClickListener;

    CustomeMStudentAdapter.OnItemClickListener itemClickListener;

    SharedPreferences share;

    SharedPreferences.Editor edit;

    boolean isConnected;

    private Toolbar toolbar;

    Intent intent;

    /**
     * Students boarded on this screen: it goes up only when checkLocation returns more than 0, and
     * down only when both the delete and the insert in deSelectClickEvent succeed.
     */
    int toolBarcnt = 0;

    private Toast toast;

    /**
     * Backing list shared by the adapter and the boarding methods; adapter positions are used
     * directly as indices into it.
     */
    ArrayList<StudentListGetSet> studentArray;

    private Runnable runnable;

    private TextView powered_by;

    private DisplayImageOptions options;

    View layout = null;
    LayoutInflater inflater;

    private ImageLoader imageLoader;

    final Handler handler = new Handler();

    {
        // The runnable posts itself again before starting the web task, so it repeats every 30000
        // ms until removeCallbacks stops it; webObj is set in onCreate, well before the first run.
        runnable = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 30000);
                webObj.new activityWebAsync().execute();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // initializeWidgets must come first, because authenticateCode builds the adapter from
        // studentArray and the listeners it creates.
        initializeWidgets(savedInstanceState);
        authenticateCode();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending post so the 30-second loop stops with the activity.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(runnable);
        super.onPause();
        // Clearing the static listener stops connectivity changes from reaching this activity
        // while it is paused.
        ConnectivityReceiver.connectivityReceiverListener = null;
        dialog.dismiss();
    }

    @Override
    protected void onResume() {
        // The first web call comes 30 s after resuming, and onPause removes the pending post, so
        // only one chain of posts is active at a time.
        handler.postDelayed(runnable, 30000);
        super.onResume();
        ConnectivityReceiver.connectivityReceiverListener = this;
        // getDefaultAdapter returns null on devices without NFC, and scanning is then simply
        // unavailable.
        if (nfcAdapter != null) {
            if (!nfcAdapter.isEnabled()) {
                cwObj.showWirelessSettings();
            }
            // With null filters and tech lists, every discovered tag is sent to pendingIntent and
            // arrives in onNewIntent.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    public void onUserLeaveHint() {
        cwObj.getPIPMode();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // StudentListGetSet must be Parcelable for this call; initializeWidgets reads both keys
        // back.
        outState.putParcelableArrayList("saveStudentArray", studentArray);
        outState.putInt("toolBarBoardedCnt", toolBarcnt);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back only opens the dialog and does not finish the activity by
        // itself.
        cwObj.customDialogRouteActivity();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        cwObj.connectivityDialog(isConnected);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ic_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setQueryHint("Search");
        // customMenu uses mSearchView, so it has to run after the lookup above.
        customMenu();
        return super.onCreateOptionsMenu(menu);
    }

    public void initializeWidgets(Bundle savedInstanceState) {
        studentList = findViewById(R.id.student_list);
        boardBtn = findViewById(R.id.btn_board);
        powered_by = findViewById(R.id.powered_by);
        toolbar = findViewById(R.id.toolbar);
        share = getSharedPreferences("ETH", MODE_PRIVATE);
        edit = share.edit();
        route_name = share.getString("route_name", "");
        tracking_event = share.getString("tracking_event", "");
        school_url = share.getString("school_url", "");
        imageLoader = ImageLoader.getInstance();
        dbObj = new DatabaseHelper(this);
        alObj = new AuthenticateLocation(this);
        builder = new AlertDialog.Builder(this);
        dialog = builder.create();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        nmObj = new NotificationManager();
        // SINGLE_TOP on this activity's own class delivers tag intents to the running instance
        // through onNewIntent instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        cwObj = new CustomWidgets(this);
        webObj = new Webservice(this);

        edit.putString("flag", "Y");
        edit.commit();

        // When restored, the title comes from the saved count (a count of 0 still shows the route
        // title); otherwise the list is reloaded from the database for tracking_event.
        if (savedInstanceState != null && savedInstanceState.containsKey("saveStudentArray")) {
            studentArray = savedInstanceState.getParcelableArrayList("saveStudentArray");
            toolBarcnt = savedInstanceState.getInt("toolBarBoardedCnt");
            setToolbarCount(toolBarcnt);
            setSupportActionBar(toolbar);
        } else {
            studentArray = dbObj.getStudentData(tracking_event);
            toolbar.setTitle("#Route: " + route_name);
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
        }

        boardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with toolBarcnt at 0 the dialog is shown and the next screen is not
                // opened.
                if (toolBarcnt <= 0) {
                    cwObj.customBoardDialog("No students have boarded in bus");
                } else {
                    nextStudentActivity();
                }
            }
        });

        longClickListener = new CustomeMStudentAdapter.OnLongClickListener() {
            @Override
            public void longClick(int holderPosition) {
                // A long click boards the student at that row, the same way a scan does.
                setScanClickEventActivity(holderPosition);
            }
        };

        itemClickListener = new CustomeMStudentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap reverts a boarded student; deSelectClickEvent ignores rows still at "N".
                deSelectClickEvent(position);
            }
        };
    }

    public void authenticateCode() {
        isConnected = ConnectivityReceiver.isConnected();
        // When offline this returns before getStudentListRecord, so the list gets no adapter and
        // onNfcReadListener stays unset.
        if (!isConnected) {
            cwObj.internetConnectivityDialog();
            return;
        }
        getStudentListRecord();
    }

    public void getStudentListRecord() {
        lsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mDivider.setDrawable(getResources().getDrawable(R.drawable.drawable_divider));
        // Each call adds another divider, so this method is meant to run once per list.
        studentList.addItemDecoration(mDivider);
        studentList.setLayoutManager(lsLayoutManager);
        mStudentAdapter = new CustomeMStudentAdapter(this, studentArray, longClickListener, itemClickListener);
        // The adapter itself receives the NFC callbacks.
        onNfcReadListener = mStudentAdapter;
        studentList.setAdapter(mStudentAdapter);
    }

    /**
     * Matches a scanned tag against this route's list. There is no break, so every entry with the
     * tag that is still "N" is marked. A tag of a student already marked "B" is found too, so a
     * second scan changes nothing.
     */
    public void updateScanData(String nfc_tag) {
        // Holds the last matching index, or -1 if none; for example, a tag matching index 3 with
        // event "B" leaves 3 here, so the database lookup below is skipped.
        int student_count = -1;
        for (int i = 0; i < studentArray.size(); i++) {
            if (studentArray.get(i).getNfc_tag().equals(nfc_tag)) {
                if (studentArray.get(i).getEvent().equals("N")) {
                    onNfcReadListener.onNfcDataScan("S", i);
                    setScanClickEventActivity(i);
                }
                student_count = i;
            }
        }

        // Tag not found among this route's students: look it up in the whole database
        if (student_count == -1) {
            // Looks the tag up across all students, not just this route's.
            String enrollmentNo = dbObj.getNFCRecord(nfc_tag);

            if (enrollmentNo.isEmpty() || enrollmentNo == null || enrollmentNo.equals("")) {
                cwObj.customBoardDialog(getResources().getString(R.string.wrong_punch));
            } else {
                getStudentDataOnNFC(enrollmentNo);
            }
        }
    }

    public void setScanClickEventActivity(int position) {
        // The row becomes "B" before the location check, so it stays "B" even when status is 0 or
        // less; only the count and the toast depend on status.
        studentArray.get(position).setEvent("B");
        String student_name = studentArray.get(position).getStudent_name();
        // Uses the last coordinates stored in LocationUtil, together with the row's position in
        // studentArray.
        long status = alObj.checkLocation(LocationUtil.latitude, LocationUtil.longitude, position, studentArray);
        if (status > 0) {
            toolBarcnt += 1;
            setToolbarCount(toolBarcnt);
            toast = Toast.makeText(this, student_name.trim() + " BOARDED BUS", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public void deSelectClickEvent(int position) {
        if (!studentArray.get(position).getEvent().contentEquals("N")) {
            String enrollment_no = studentArray.get(position).getEnrollment_no();
            // Reverting deletes the boarded record, builds a notification text, and stores a
            // delete event with the current location.
            int deleted = dbObj.deleteBoardedStudent(enrollment_no);
            String notification = alObj.deSelectBoardEventNotification(position, studentArray);
            long insertEvent = dbObj.insertStudentLocationDeleteData(LocationUtil.latitude, LocationUtil.longitude, notification, position, studentArray);
            // The row returns to "N" whatever the results; for example, if deleted is 0 the count
            // stays the same.
            studentArray.get(position).setEvent("N");
            if (insertEvent > 0 && deleted > 0) {
                toolBarcnt -= 1;
                setToolbarCount(toolBarcnt);
            }
        }
    }

    public void setToolbarCount(int count) {
        if (count > 0) {
            // For example, a count of 3 gives the student_boarded string followed by "3"; 0 or
            // less shows the route title.
            toolbar.setTitle(getResources().getString(R.string.student_boarded) + count);
        } else {
            toolbar.setTitle("#Route: " + route_name);
        }
        toolbar.setTitleTextColor(Color.WHITE);
    }

    public void getStudentDataOnNFC(String enrollmentNo) {
        ArrayList<StudentListGetSet> searchDataOnNFC = dbObj.getStudentSearchEnrollment(enrollmentNo, tracking_event);
        // Only the first result is used, so this expects the lookup to return at least one record.
        addStudent(searchDataOnNFC, 0);
    }

    public void addStudent(final ArrayList<StudentListGetSet> searchStudentArray, final int holderPosition) {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_layout, null);
        ImageView studentImage = layout.findViewById(R.id.student_image);
        TextView studentName = layout.findViewById(R.id.student_name);
        TextView grade = layout.findViewById(R.id.grade);
        TextView mobile_no = layout.findViewById(R.id.mobile_no);
        TextView stop_name = layout.findViewById(R.id.stop_name);
        // An empty photo path shows the placeholder image; otherwise the image loads from
        // school_url + "/container" + path.
        String photoPath = searchStudentArray.get(holderPosition).getPhoto_path();
        if (photoPath.equals("") && photoPath.isEmpty()) {
            studentImage.setImageResource(R.drawable.male_user);
        } else {
            imageLoader.displayImage(school_url + "/container" + (searchStudentArray.get(holderPosition).getPhoto_path()), studentImage, options);
        }
        studentName.setText("#Student Name: " + searchStudentArray.get(holderPosition).getStudent_name());
        stop_name.setText("#Stop Name: " + searchStudentArray.get(holderPosition).getStop_name());
        grade.setText("#Grade: " + searchStudentArray.get(holderPosition).getGrade());
        mobile_no.setText("#Mobile No: ");
        // Captured as final so the accept button can board exactly this record.
        final StudentListGetSet studentRecord = searchStudentArray.get(holderPosition);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setTitle("Student does not belong to bus. Do you want to board student?");
        builder.setPositiveButton(this.getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<StudentListGetSet> addedStudents = new ArrayList<>();
                addedStudents.add(studentRecord);
                String enrollment_no = addedStudents.get(0).getEnrollment_no();

                // A count of 0 for event "B" means the student has no boarded record yet, so
                // boarding can go ahead.
                int addStudent = dbObj.getBoardedTableCount(enrollment_no, "B");
                if (addStudent == 0) {
                    // The record is appended, so it becomes the last index, studentArray.size() -
                    // 1, which the two calls below use.
                    studentArray.addAll(addedStudents);
                    mStudentAdapter.notifyDataSetChanged();
                    // mStudentAdapter is replaced before the search collapses, so the reset to
                    // mStudentAdapter on empty text shows the list that includes the new student.
                    mStudentAdapter = new CustomeMStudentAdapter(student_list.this, studentArray, longClickListener, itemClickListener);
                    studentList.setAdapter(mStudentAdapter);
                    searchItem.collapseActionView();
                    onNfcReadListener = mStudentAdapter;
                    onNfcReadListener.onNfcDataScan("S", studentArray.size() - 1);
                    setScanClickEventActivity(studentArray.size() - 1);
                } else {
                    cwObj.customBoardDialog("Student has already boarded bus");
                }
            }
        });
        builder.setNegativeButton(this.getResources().getString(R.string.decline), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    public void customMenu() {
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // This runs on every keystroke. Empty text, also when the search closes, shows the
                // route's students again.
                final ArrayList<StudentListGetSet> newStudentArray = dbObj.getStudentSearch(newText, tracking_event);
                if (newText != null && !newText.isEmpty()) {
                    mSearchStudentAdapter = new CustomeMSearchStudentAdapter(student_list.this, newStudentArray, new CustomeMSearchStudentAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int holderPosition) {
                            // Uses the result list captured for this query, so holderPosition
                            // indexes the rows that are shown.
                            addStudent(newStudentArray, holderPosition);
                        }
                    });
                    studentList.setAdapter(mSearchStudentAdapter);
                } else {
                    studentList.setAdapter(mStudentAdapter);
                }
                return false;
            }
        });
    }

    public void nextStudentActivity() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title);
        builder.setIcon(R.drawable.ic_alert);
        builder.setMessage(getResources().getString(R.string.boarded_msg));
        builder.setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The count is written and committed for the next screen; commit writes
                // synchronously.
                edit.putInt("boarded_count", toolBarcnt);
                intent = new Intent(student_list.this, studentListActivity.class);
                startActivity(intent);
                edit.commit();

            }
        });
        builder.setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this tag intent instead of the launch
        // intent.
        setIntent(intent);
        resolveIntent(intent);
    }

    private void resolveIntent(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] msgs;
            // NDEF content exists, so the raw Parcelables are cast to NdefMessage one by one.
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                // No NDEF payload: build a record from the tag id
                byte[] empty = new byte[0];
                byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                byte[] payload = dumpTagData(tag).getBytes();
                // Record with TNF_UNKNOWN and an empty type, the intent's tag id as record id, and
                // the decimal tag id text as payload.
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, id, payload);
                NdefMessage msg = new NdefMessage(new NdefRecord[]{record});
                msgs = new NdefMessage[]{msg};
            }
            displayMsgs(msgs);
        }
    }

    private void displayMsgs(NdefMessage[] msgs) {
        // Nothing was read, so no lookup happens.
        if (msgs == null || msgs.length == 0) return;

        // Only the first message is parsed; the loop keeps the text of the last record, and ""
        // stays if there are no records.
        List<ParsedNdefRecord> records = NdefMessageParser.parse(msgs[0]);
        final int size = records.size();
        String nfcDataTag = "";

        for (int i = 0; i < size; i++) {
            nfcDataTag = records.get(i).str();
        }
        updateScanData(nfcDataTag);
    }

    private String dumpTagData(Tag tag) {
        // Utils.toDec turns the tag id bytes into a number, and String.valueOf gives the text used
        // to match getNfc_tag.
        return String.valueOf(Utils.toDec(tag.getId()));
    }
}
