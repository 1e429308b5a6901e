/*
 * Shows the students boarded on the chosen route and records them getting off, by NFC tag scan or
 * long press, while a tap undoes an alight. initializeWidgets reads the route, event and boarded
 * count from the "ETH" preferences and builds the listeners, and getStudentTrackingData binds the
 * database list. NFC tags reach onNewIntent through foreground dispatch and flow through
 * resolveIntent, displayMsgs and updateScanData. While the screen is resumed, a runnable starts
 * activityWebAsync every 30 seconds. The alight button starts activityAsync only when the database
 * alight count equals the stored boarded count and a connection is present.
 */
package com.fenribex.busbuddy;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenribex.busbuddy.customes.AuthenticateLocation;
import com.fenribex.busbuddy.customes.CustomWidgets;
import com.fenribex.busbuddy.customes.CustomeMSearchStudentAdapter;
import com.fenribex.busbuddy.customes.CustomeMStudentAdapter;
import com.fenribex.busbuddy.customes.CustomeNfcReciever;
import com.fenribex.busbuddy.database.DatabaseHelper;
import com.fenribex.busbuddy.models.StudentListGetSet;
import com.fenribex.busbuddy.parser.NdefMessageParser;
import com.fenribex.busbuddy.record.ParsedNdefRecord;
import com.fenribex.busbuddy.utils.LocationUtil;
import com.fenribex.busbuddy.utils.Utils;
import com.fenribex.busbuddy.utils.Webservice;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class studentListActivity extends AppCompatActivity implements View.OnClickListener,ConnectivityReceiver.ConnectivityReceiverListener {

    private RecyclerView.LayoutManager lsLayoutManager;
    private DividerItemDecoration mDivider;
    CustomeMStudentAdapter mStudentAdapter;
    CustomeMSearchStudentAdapter mSearchStudentAdapter;
    private Button alightBtn;
    CustomWidgets cwObj;
    AlertDialog.Builder builder;
    DatabaseHelper dbObj;
    private ImageView imageView;
    private String route_name,tracking_event;
    private TextView powered_by;
    private Toolbar toolbar;
    private Dialog dialog;
    private Toast toast;
    /**
     * boarded_cnt comes from preferences at creation; alight_cnt is re-read from the database on
     * each alight button press.
     */
    private int boarded_cnt=0,alight_cnt=0;
    Intent intent;
    /**
     * Alights counted on this screen since creation: raised by setScanClickEventActivity, lowered
     * by deSelectClickEvent, and shown in the toolbar.
     */
    private int toolBarcnt;
    SharedPreferences share;
    SharedPreferences.Editor edit;
    private RecyclerView studentList;
    StudentListGetSet studentGetSet;
    ArrayList<StudentListGetSet> studentArray;
    /**
     * Holds the student adapter, so a matching scan can mark its row.
     */
    public CustomeNfcReciever onNfcReadListener;
    Webservice webObj;
    AuthenticateLocation alObj;
    //NFC settings
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    //Gps Settings
    private double latitude_check=0.0,longitude_check=0.0;
    private static final int CAMERA_REQUEST = 1888;
    LocationManager locationManager;
    boolean isConnected;
    LocationUtil locationUtil;
    private ImageLoader imageLoader;
    CustomeMStudentAdapter.OnLongClickListener longClickListener;
    CustomeMStudentAdapter.OnItemClickListener itemClickListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_alight);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Order matters: initializeWidgets builds both click listeners, and getStudentTrackingData
        // passes them to the adapter.
        initializeWidgets();
        getStudentTrackingData();
    }
    public void onBackPressed()
    {
        // Back does not close the screen directly; it is handed to cwObj.customBoardScreenDisable.
        cwObj.customBoardScreenDisable();
    }
    /**
     * Created with the activity on the main thread, so the runnable and its web task start run on
     * the UI thread.
     */
    final Handler handler = new Handler();
    @Override
    protected void onDestroy() {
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

    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // Reposting before starting the task keeps the 30-second loop going until
            // removeCallbacks, even if execute throws.
            handler.postDelayed(this, 30000);
            webObj.new activityWebAsync().execute();
        }
    };

    @Override
    protected void onResume() {
        // The first poll comes 30 seconds after resuming, and onPause removes it, so polling runs
        // only while the screen is in front.
        handler.postDelayed(runnable, 30000);
        super.onResume();
        ConnectivityReceiver.connectivityReceiverListener = this;
        // A device without NFC gets null here, so no tags are dispatched and only long presses
        // record alights.
        if(nfcAdapter!=null)
        {
            if(!nfcAdapter.isEnabled()) {
                cwObj.showWirelessSettings();
            }
            // Null filters send every discovered tag here; the SINGLE_TOP pending intent brings it
            // to onNewIntent on this instance.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_alight) {
            alight_cnt=dbObj.getAlightStudentCount();
            // For example, a stored boarded_count of 5 with 5 alighted rows proceeds; with 4 rows,
            // the on_board alert shows instead.
            if(boarded_cnt==alight_cnt)
            {
                authenticateCode();
            }
            else{
                cwObj.customAlightAlert(getResources().getString(R.string.on_board));
            }
        }
    }
    public void initializeWidgets() {
        studentList = findViewById(R.id.student_list);
        alightBtn = findViewById(R.id.btn_alight);
        powered_by = findViewById(R.id.powered_by);
        toolbar = findViewById(R.id.toolbar);
        dbObj=new DatabaseHelper(this);
        share=getSharedPreferences("ETH", Context.MODE_PRIVATE);
        edit=share.edit();
        route_name=share.getString("route_name","");
        tracking_event=share.getString("tracking_event","");
        boarded_cnt=share.getInt("boarded_count",0);
        alObj=new AuthenticateLocation(this);
        nfcAdapter= NfcAdapter.getDefaultAdapter(this);
        imageLoader = ImageLoader.getInstance();
        builder = new AlertDialog.Builder(this);
        dialog = builder.create();
        pendingIntent = PendingIntent.getActivity(this, 0,new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        cwObj=new CustomWidgets(this);
        webObj=new Webservice(this);
        studentGetSet=new StudentListGetSet();
        toolbar.setTitle("#Route: " + route_name);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        alightBtn.setOnClickListener(this);
        longClickListener=new CustomeMStudentAdapter.OnLongClickListener() {
            @Override
            public void longClick(int position) {
                setScanClickEventActivity(position);
            }
        };
        itemClickListener=new CustomeMStudentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                deSelectClickEvent(position);
            }
        };
    }
    public void getStudentTrackingData() {
        studentArray=dbObj.getStudentBoardedForAlight();
        lsLayoutManager = new LinearLayoutManager(studentListActivity.this, RecyclerView.VERTICAL, false);
        mDivider = new DividerItemDecoration(studentListActivity.this, DividerItemDecoration.VERTICAL);
        mDivider.setDrawable(getResources().getDrawable(R.drawable.drawable_divider));
        studentList.addItemDecoration(mDivider);
        studentList.setLayoutManager(lsLayoutManager);
        mStudentAdapter = new CustomeMStudentAdapter(studentListActivity.this, studentArray,longClickListener,itemClickListener);
        // Kept as the adapter itself, so updateScanData can mark a scanned row through
        // onNfcDataScan.
        onNfcReadListener=mStudentAdapter;
        studentList.setAdapter(mStudentAdapter);
    }
    public void setScanClickEventActivity(int position)
    {
        // The row is marked "A" before the location check and keeps that mark whatever status
        // returns.
        studentArray.get(position).setEvent("A");
        String student_name=studentArray.get(position).getStudent_name();
        // Uses the static LocationUtil coordinates; only a positive status counts as an alight and
        // raises the toolbar count.
        long status=alObj.checkLocation(LocationUtil.latitude,LocationUtil.longitude,position,studentArray);
        if(status>0)
        {
            toolBarcnt++;
            setToolbarCount(toolBarcnt);
            toast=  Toast.makeText(this, student_name.trim()+ " GOT DOWN FROM BUS", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    public void deSelectClickEvent(int position)
    {
        // Only rows not already "B" are reverted, so tapping a boarded row does nothing.
        if(!studentArray.get(position).getEvent().contentEquals("B")) {
            String student_id = studentArray.get(position).getEnrollment_no();
            long status = dbObj.updateAlightedtoBoarded(student_id);
            String msg=alObj.deSelectBoardEventNotification(position,studentArray);
            // The notification text from deSelectBoardEventNotification is stored with the current
            // coordinates for this student.
            long insertStatus = dbObj.insertStudentLocationDeleteData(LocationUtil.latitude,LocationUtil.longitude,msg,position,studentArray);
            studentArray.get(position).setEvent("B");
            // The event is reset to "B" regardless, but the count drops only when both the update
            // and the insert report success.
            if (insertStatus > 0 && status > 0) {
                toolBarcnt--;
                setToolbarCount(toolBarcnt);
            }
        }
    }
    public void setToolbarCount(int hold_count)
    {
        // For example, a count of 3 shows the student_alight text followed by "3"; zero or less
        // restores the route title.
        if(hold_count>0)
        toolbar.setTitle(getResources().getString(R.string.student_alight)+hold_count);
        else
            toolbar.setTitle("#Route: " + route_name);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this tag intent rather than the launch
        // intent.
        setIntent(intent);
        resolveIntent(intent);
    }
    private void resolveIntent(Intent intent) {
        String action = intent.getAction();
        NdefMessage[] msgs = null;
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                // A tag without NDEF messages gets one TNF_UNKNOWN record whose payload is the
                // text of Utils.toDec on the tag id, so plain tags can still be matched.
                byte[] empty = new byte[0];
                byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                byte[] payload = dumpTagData(tag).getBytes();
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, id, payload);
                NdefMessage msg = new NdefMessage(new NdefRecord[]{record});
                msgs = new NdefMessage[]{msg};
            }
            displayMsgs(msgs);
        }
    }
    private void displayMsgs(NdefMessage[] msgs) {
        // Only the first message is parsed; the loop keeps the last record's str(), and a message
        // with no records passes an empty tag.
        if (msgs == null || msgs.length == 0) return;
        List<ParsedNdefRecord> records = NdefMessageParser.parse(msgs[0]);
        int size = records.size();
        String nfcTag="";
        for (int i = 0; i < size; i++) {
            nfcTag=records.get(i).str();
        }
       updateScanData(nfcTag);
    }
    private String dumpTagData(Tag tag) {
        return String.valueOf(Utils.toDec(tag.getId()));
    }
    public void updateScanData(String nfc_tag)
    {
        int id=-1;
        // Compares the scanned text with each student's tag in the list loaded at creation.
        for(int i=0;i<studentArray.size();i++)
        {
            // Every boarded student with this tag is marked, not just the first; id keeps the last
            // match, also of a student already alighted, so a second scan changes nothing.
            if(studentArray.get(i).getNfc_tag().equals(nfc_tag)) {
                if(studentArray.get(i).getEvent().equals("B")) {
                    onNfcReadListener.onNfcDataScan("S",i);
                    setScanClickEventActivity(i);
                }
                id=i;
            }
        }
        // The wrong-punch dialog shows only when getNFCRecord returns an empty name.
        if(id==-1) {
            String student_name = dbObj.getNFCRecord(nfc_tag);
            if (student_name.isEmpty() || student_name == null||student_name.equals("")) {
                cwObj.customBoardDialog(getResources().getString(R.string.wrong_punch));
            }
        }
    }
    public void authenticateCode()
    {
        // Checked once at the moment of the press; with no connection, the dialog shows and
        // activityAsync is not started.
        isConnected=ConnectivityReceiver.isConnected();
        if(!isConnected) {
            cwObj.internetConnectivityDialog();
        }
        else{
            webObj.new activityAsync().execute();
        }
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Connectivity changes arrive only while resumed, because onResume registers this listener
        // and onPause clears it.
        cwObj.connectivityDialog(isConnected);
    }
}
