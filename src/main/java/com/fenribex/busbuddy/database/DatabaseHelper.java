package com.fenribex.busbuddy.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.Log;

import com.fenribex.busbuddy.models.StudentListGetSet;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a SQLiteOpenHelper subclass, the file is opened on the first get...Database call; onCreate
 * runs only when no database exists yet, and onUpgrade runs when DATABASE_VERSION is higher than
 * the stored version.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "check_vts_db";
    /**
     * Background colour given to every StudentListGetSet built by the read methods, so each
     * freshly loaded row starts out white.
     */
    int whiteColor = Color.WHITE;
    /**
     * Preferences file "ETH", read for location_id, tracking_event, route_id, vehicle_id and
     * trip_id; every read supplies a default (0 or ""), so an absent key selects the drop branch
     * or matches ids equal to 0.
     */
    SharedPreferences share;
    SharedPreferences.Editor edit;

    /**
     * The super call only records name and version, and the preferences object is fetched once
     * here so every later method sees current values through it.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Retreving preference values
        share = context.getSharedPreferences("ETH", Context.MODE_PRIVATE);
        edit = share.edit();
    }
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // One row per student, keyed by enrollment_no, holding the pick-up and drop assignments
        // side by side; stop_order holds only one of the two orders, chosen at import time, and
        // location_nt_status is the 0/1 near-by notification flag.
        String CREATE_STUDENT_TABLE = "CREATE TABLE users_tb"
                + "(enrollment_no TEXT PRIMARY KEY, pick_route_id INTEGER, drop_route_id INTEGER, pick_stop_id INTEGER, drop_stop_id INTEGER, pick_name TEXT, drop_name TEXT, stop_order INTEGER, school_id INTEGER, student_name TEXT,"
                + " nfc_tag TEXT, photo_path TEXT, gender TEXT, pick_latitude DOUBLE, drop_latitude DOUBLE, pick_longitude DOUBLE, drop_longitude DOUBLE, grade TEXT, pick_landmark TEXT, drop_landmark TEXT, "
                + "pick_vehicle_id INTEGER, drop_vehicle_id INTEGER, pick_trip_id INTEGER, drop_trip_id INTEGER, location_nt_status INTEGER )";

        // Outgoing queue: enrollment_no "0" marks a vehicle position, any other value a student
        // event, and sent_status moves from "NS" to "S" once a row has been packed into a payload.
        String CREATE_TRACKING_TABLE = "CREATE TABLE tracking_tb"
                + "(tracking_id INTEGER PRIMARY KEY AUTOINCREMENT, enrollment_no TEXT, event_type TEXT, latitude DOUBLE, longitude DOUBLE, timestamp TIMESTAMP , sent_status TEXT, notification INTEGER, distance INTEGER, speed DOUBLE )";

        // No key or unique constraint, so each import appends rows and the same enrollment_no and
        // fcm_id pair can be stored many times.
        String CREATE_FCM_TABLE = "CREATE TABLE fcm_tb"
                + "(enrollment_no TEXT, fcm_id TEXT )";

        // The autoincrement id is the only key, so a student who boards twice gets two rows and
        // joins against users_tb return that student twice; alight_status stays NULL until
        // updateBoardedStudent or a reset method sets it.
        String CREATE_BOARDED_TABLE = "CREATE TABLE boarded_students_tb"
                + "(boarded_id INTEGER PRIMARY KEY AUTOINCREMENT, enrollment_no TEXT, boarded_status TEXT, alight_status TEXT )";

        // Lookup of notification kinds with fixed ids; it is filled by insertNotification, not
        // here.
        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE notification_tb"
                + "(notification_id INTEGER PRIMARY KEY, type TEXT )";

        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
        // throws, none of the five tables is kept.
        db.execSQL(CREATE_STUDENT_TABLE);
        db.execSQL(CREATE_TRACKING_TABLE);
        db.execSQL(CREATE_FCM_TABLE);
        db.execSQL(CREATE_BOARDED_TABLE);
        db.execSQL(CREATE_NOTIFICATION_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + "users_tb");
        // Schema changes are handled by dropping all five tables and rebuilding them through
        // onCreate, so every queued tracking row, imported student and boarding record is lost
        // when DATABASE_VERSION rises, and notification_tb stays empty until insertNotification
        // runs again.
        db.execSQL("DROP TABLE IF EXISTS " + "tracking_tb");
        db.execSQL("DROP TABLE IF EXISTS " + "fcm_tb");
        db.execSQL("DROP TABLE IF EXISTS " + "boarded_students_tb");
        db.execSQL("DROP TABLE IF EXISTS " + "notification_tb");

        // Create tables again
        onCreate(db);
    }
    // Inserting vehicle location (not tied to a student)
    public long insertLocationData(double latitude, double longitude, double speed) {

        // Queues one vehicle position and returns the new tracking_id, or -1 when
        // SQLiteDatabase.insert fails; the row carries no student, no event and no notification.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // "0" is the marker that both payload builders use to put this row into the top-level
        // location_coordinates array instead of the per-student list.
        values.put("enrollment_no", "0");
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("sent_status", "NS");
        values.put("event_type", "0");
        values.put("notification", 0);
        // Passed as text, but the INTEGER column affinity makes SQLite store it as the number 0.
        values.put("distance", "0");
        values.put("speed", speed);
        // Stored as the text of Timestamp.toString, local date and time with fractional seconds,
        // and copied unchanged into the payload's time_stamp.
        values.put("timestamp", getTimeStamp().toString());


        // Inserting saveLocation into tracking table
        long checkCnt = db.insert("tracking_tb", null, values);

        // Later calls still work after this close, because SQLiteOpenHelper reopens a closed
        // database on the next get...Database call.
        db.close();

        return checkCnt;
    }

    // Inserting near-by location notification for a student
    public long insertNearByLocationData(double latitude, double longitude, String enrollment_no, int notificationstatus, int distance) {

        // Queues a student-linked position with the caller's notification flag and distance;
        // event_type "0" sets it apart from board and alight events, and speed is left unset,
        // which the payload never reads for student rows since they are sent with speed 0.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("sent_status", "NS");
        values.put("event_type", "0");
        values.put("enrollment_no", enrollment_no);
        values.put("notification", notificationstatus);
        values.put("distance", distance);
        values.put("timestamp", getTimeStamp().toString());


        // Inserting saveLocation into tracking table
        long checkCnt = db.insert("tracking_tb", null, values);

        db.close();

        return checkCnt;
    }

    // Boarded/Alight Student when NFC press
    public long insertStudentLocationData(double latitude, double longitude, int notificationstatus, int fromListPos, ArrayList<StudentListGetSet> StudentList, int distance) {

        // Records a tap for the student at fromListPos; boarded_students_tb is written first, so a
        // tracking row is never queued for a tap whose boarded-table write changed nothing.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // fromListPos must be a valid index into StudentList or get throws before anything is
        // written; the item's event decides both the boarded-table action and the stored
        // event_type.
        String enrollmentNo = StudentList.get(fromListPos).getEnrollment_no();
        String trackingEvent = StudentList.get(fromListPos).getEvent();

        System.out.println("$ enrollment_no "+enrollmentNo+"latitude_check "+latitude+" longitude_check "+longitude);

        values.put("enrollment_no", enrollmentNo);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("event_type", trackingEvent);
        values.put("sent_status", "NS");
        values.put("notification", notificationstatus);
        values.put("distance", distance);
        values.put("timestamp", getTimeStamp().toString());

        // Insert/Update enrollment_no to boarded/alight table
        long checkCnt;
        // Any event containing "B" appends a boarded row and returns its row id (positive) or -1;
        // every other event sets alight_status "Y" on that student's boarded rows and returns how
        // many changed. Example: an alight for a student with no boarded row changes 0 rows, so no
        // tracking row is queued and the method returns 0.
        if (trackingEvent.contains("B"))
            checkCnt = insertBoardedStudent(enrollmentNo);
        else
            checkCnt = updateBoardedStudent(enrollmentNo);
        System.out.println("Check checkCnt "+checkCnt);

        // Inserting saveLocation into tracking table
        if (checkCnt > 0)
            checkCnt = db.insert("tracking_tb", null, values);
        else
            checkCnt = 0;

        db.close();

        // Returns the new tracking_id, -1 if the tracking insert itself fails, or 0 when the
        // boarded-table step changed nothing.
        return checkCnt;
    }

    // Delete Boarded
    public long insertStudentLocationDeleteData(double latitude, double longitude, String notificationstatus, int fromListPos, ArrayList<StudentListGetSet> StudentList) {

        // Queues a tracking row for the student at fromListPos without touching
        // boarded_students_tb, so it is stored even when that student has no boarded row; distance
        // is not written and stays NULL.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        String enrollmentNo = StudentList.get(fromListPos).getEnrollment_no();
        String trackingEvent = StudentList.get(fromListPos).getEvent();

        System.out.println("enrollment_no "+enrollmentNo+"latitude_check "+latitude+" longitude_check "+longitude);

        values.put("enrollment_no", enrollmentNo);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("event_type", trackingEvent);
        values.put("sent_status", "NS");
        // notificationstatus arrives as a String here; the INTEGER affinity of the notification
        // column stores numeric text such as "1" as the integer 1.
        values.put("notification", notificationstatus);
        values.put("timestamp", getTimeStamp().toString());

        // Inserting saveLocation into tracking table
        long checkCnt = db.insert("tracking_tb", null, values);

        db.close();

        return checkCnt;
    }

    // Get Boarded/Alight Student Table Count
    public int getBoardedTableCount(String enrollmentNo, String status) {
        // Counts one student's boarded_students_tb rows whose boarded_status (status containing
        // "B") or alight_status (status containing "A") is "Y", with the enrollment number bound
        // as a query argument.
        String countQuery = "";
        String[] args = null;
        // "B" is tested first, so a status such as "BA" counts boardings, not alightings.
        if (status.contains("B"))
        {
            countQuery = "SELECT  * FROM boarded_students_tb WHERE boarded_status = 'Y' AND enrollment_no = ?";
            args = new String[]{String.valueOf(enrollmentNo)};
        }
        else
        if (status.contains("A"))
        {
            countQuery = "SELECT  * FROM boarded_students_tb WHERE alight_status = 'Y' AND enrollment_no = ?";
            args = new String[]{String.valueOf(enrollmentNo)};
        }
        System.out.println(" countQuery "+countQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, args);
        int recordCount = cursor.getCount();
        cursor.close();
        return recordCount;
    }

    // Get All tracking data at Tracking table
    public String getAllTrackingData() {

        // Builds the upload payload from every tracking row still marked "NS": student rows go
        // into locationstr, vehicle rows into location_coordinates, and trip_end_time is the fixed
        // string "0". Each row is marked "S" while the payload is built, so a second call returns
        // only rows queued after the first.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject2 = new JSONObject();
        JSONArray jsonArray2 = new JSONArray();
        // location_id comes from preferences with default 0 and is copied into the payload as is.
        int location_id = share.getInt("location_id", 0);

        SQLiteDatabase db = this.getWritableDatabase();
        // No ORDER BY is given, so the query itself guarantees no row order in the arrays.
        String strQuery = "SELECT  * FROM tracking_tb WHERE sent_status ='NS' ";

        Cursor cursor = db.rawQuery(strQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    JSONObject jsonObject1 = new JSONObject();
                    int tracking_id = cursor.getInt(cursor.getColumnIndex("tracking_id"));
                    String enrollment_no = cursor.getString(cursor.getColumnIndex("enrollment_no"));
                    // Coordinates become strings through String.valueOf, so 1.5 is sent as "1.5",
                    // while speed stays a number.
                    String latitude = String.valueOf(cursor.getDouble(cursor.getColumnIndex("latitude")));
                    String longitude = String.valueOf(cursor.getDouble(cursor.getColumnIndex("longitude")));
                    String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
                    double speed = cursor.getDouble(cursor.getColumnIndex("speed"));

                    // Example: rows (5, "0", 1.5, 2.5) and (6, "E12", 1.6, 2.6) give one entry in
                    // location_coordinates with latitude "1.5" and one entry in locationstr for
                    // "E12".
                    if (!enrollment_no.equalsIgnoreCase("0")) {
                        JSONObject jsonObject3 = new JSONObject();
                        JSONArray jsonArray3 = new JSONArray();
                        jsonObject1.put("enrollment_no", enrollment_no);
                        jsonObject1.put("latitude", latitude);
                        jsonObject1.put("longitude", longitude);
                        jsonObject1.put("time_stamp", timestamp);
                        jsonObject1.put("event_type", cursor.getString(cursor.getColumnIndex("event_type")));
                        jsonObject1.put("notification", cursor.getInt(cursor.getColumnIndex("notification")));
                        jsonObject1.put("distance", cursor.getInt(cursor.getColumnIndex("distance")));

                        jsonObject3.put("latitude", latitude);
                        jsonObject3.put("longitude", longitude);
                        jsonObject3.put("time_stamp", timestamp);
                        // Student entries always carry speed 0, whatever the row's speed column
                        // holds.
                        jsonObject3.put("speed", 0);

                        jsonArray3.put(jsonObject3);
                        // The student's location_coordinates is the JSON text of a one-element
                        // array, so it appears in the output as a quoted string such as
                        // "[{\"latitude\":\"1.6\",...}]" rather than a nested array.
                        jsonObject1.put("location_coordinates", jsonArray3.toString());
                        jsonArray.put(jsonObject1);
                    } else {
                        // A new object for each position, so that each keeps its own values.
                        jsonObject2 = new JSONObject();
                        jsonObject2.put("latitude", latitude);
                        jsonObject2.put("longitude", longitude);
                        jsonObject2.put("time_stamp", timestamp);
                        jsonObject2.put("speed", speed);

                        jsonArray2.put(jsonObject2);
                    }

                    // Marking happens inside the loop, before the payload is returned; rows marked
                    // here are not selected by the next call, whatever becomes of this payload.
                    int rec_updated = updateTrackingId(tracking_id);
                    System.out.println("Record Updated " + rec_updated + " tracking_id " + tracking_id);
                } while (cursor.moveToNext());
            }
            // The top-level keys are put only after the loop, so an exception inside the loop is
            // swallowed and the method returns "{}", although rows handled before it are already
            // marked "S".
            jsonObject.put("location_id", location_id);
            jsonObject.put("locationstr", jsonArray);
            jsonObject.put("trip_end_time", "0");
            jsonObject.put("location_coordinates", jsonArray2);
        } catch (Exception ex) {
        }
        cursor.close();
        db.close();
        return jsonObject.toString();
    }

    // Get All tracking data at Tracking table at Trip End
    public String getAlightTrackingData() {

        // Same draining and marking of "NS" rows as getAllTrackingData; the only difference in
        // content is that trip_end_time carries the current timestamp instead of "0".
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject2 = new JSONObject();
        JSONArray jsonArray2 = new JSONArray();
        int location_id = share.getInt("location_id", 0);
        // Taken before the query runs, so the end time is the moment of the call, not of the last
        // row read.
        String endTimestamp = getTimeStamp().toString();

        SQLiteDatabase db = this.getWritableDatabase();
        String strQuery = "SELECT  * FROM tracking_tb WHERE sent_status ='NS' ";

        Cursor cursor = db.rawQuery(strQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    JSONObject jsonObject1 = new JSONObject();
                    int tracking_id = cursor.getInt(cursor.getColumnIndex("tracking_id"));
                    String enrollment_no = cursor.getString(cursor.getColumnIndex("enrollment_no"));
                    String latitude = String.valueOf(cursor.getDouble(cursor.getColumnIndex("latitude")));
                    String longitude = String.valueOf(cursor.getDouble(cursor.getColumnIndex("longitude")));
                    String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
                    double speed = cursor.getDouble(cursor.getColumnIndex("speed"));

                    if (!enrollment_no.equalsIgnoreCase("0")) {
                        JSONObject jsonObject3 = new JSONObject();
                        JSONArray jsonArray3 = new JSONArray();
                        jsonObject1.put("enrollment_no", enrollment_no);
                        jsonObject1.put("latitude", latitude);
                        jsonObject1.put("longitude", longitude);
                        jsonObject1.put("time_stamp", timestamp);
                        jsonObject1.put("event_type", cursor.getString(cursor.getColumnIndex("event_type")));
                        jsonObject1.put("notification", cursor.getInt(cursor.getColumnIndex("notification")));
                        jsonObject1.put("distance", cursor.getInt(cursor.getColumnIndex("distance")));

                        jsonObject3.put("latitude", latitude);
                        jsonObject3.put("longitude", longitude);
                        jsonObject3.put("time_stamp", timestamp);
                        jsonObject3.put("speed", 0);

                        jsonArray3.put(jsonObject3);
                        jsonObject1.put("location_coordinates", jsonArray3.toString());
                        jsonArray.put(jsonObject1);
                    } else {
                        // A new object for each position, so that each keeps its own values.
                        jsonObject2 = new JSONObject();
                        jsonObject2.put("latitude", latitude);
                        jsonObject2.put("longitude", longitude);
                        jsonObject2.put("time_stamp", timestamp);
                        jsonObject2.put("speed", speed);

                        jsonArray2.put(jsonObject2);
                    }

                    int rec_updated = updateTrackingId(tracking_id);
                    System.out.println("Record Updated " + rec_updated + " tracking_id " + tracking_id);
                } while (cursor.moveToNext());
            }
            jsonObject.put("location_id", location_id);
            jsonObject.put("trip_end_time", endTimestamp);
            jsonObject.put("locationstr", jsonArray);
            jsonObject.put("location_coordinates", jsonArray2);
        } catch (Exception ex) {
        }
        cursor.close();
        db.close();
        return jsonObject.toString();
    }

    // Get students present in the boarded table
    public ArrayList<StudentListGetSet> getStudentBoardedForAlight() {

        // Lists every student with a boarded_students_tb row, joined with users_tb; alight_status
        // is not filtered, so students already marked alighted are listed too, and a student with
        // several boarded rows appears once per row.
        ArrayList<StudentListGetSet> list = new ArrayList<>();
        // The trip kind RouteFragment stores: "P" for pick-up, "D" for drop.
        String trackingEvent = share.getString("tracking_event", "");
        String selectQuery = "";
        // tracking_event containing "P" reads the pick-up columns; anything else, including the
        // default "", reads the drop columns plus location_nt_status, which the pick branch does
        // not select and so does not set.
        if (trackingEvent.contains("P"))
            selectQuery = "SELECT  st.enrollment_no,student_name,pick_stop_id,stop_order,pick_name,nfc_tag," +
                    "photo_path,gender,grade,pick_landmark,pick_latitude,pick_longitude " +
                    "FROM boarded_students_tb tt,users_tb st WHERE tt.enrollment_no = st.enrollment_no ";
        else
            selectQuery = "SELECT  st.enrollment_no,student_name,drop_stop_id,stop_order,drop_name,nfc_tag,"+
                    "photo_path,gender,grade,drop_landmark,drop_latitude,drop_longitude,location_nt_status "+
                    "FROM boarded_students_tb tt,users_tb st WHERE tt.enrollment_no = st.enrollment_no ";
        // enrollment_no is qualified with st. because both joined tables have that column; the
        // result column is still named enrollment_no, which the getColumnIndex lookup below relies
        // on.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                StudentListGetSet studentlistGetSet = new StudentListGetSet();
                studentlistGetSet.setEnrollment_no(cursor.getString(cursor.getColumnIndex("enrollment_no")));
                studentlistGetSet.setStudent_name(cursor.getString(cursor.getColumnIndex("student_name")));
                if (trackingEvent.contains("P")) {
                    studentlistGetSet.setStop_id(cursor.getInt(cursor.getColumnIndex("pick_stop_id")));
                    studentlistGetSet.setStop_name(cursor.getString(cursor.getColumnIndex("pick_name")));
                    studentlistGetSet.setLandmark(cursor.getString(cursor.getColumnIndex("pick_landmark")));
                    studentlistGetSet.setStop_latitude(cursor.getDouble(cursor.getColumnIndex("pick_latitude")));
                    studentlistGetSet.setStop_longitude(cursor.getDouble(cursor.getColumnIndex("pick_longitude")));
                } else {
                    studentlistGetSet.setStop_id(cursor.getInt(cursor.getColumnIndex("drop_stop_id")));
                    studentlistGetSet.setStop_name(cursor.getString(cursor.getColumnIndex("drop_name")));
                    studentlistGetSet.setLandmark(cursor.getString(cursor.getColumnIndex("drop_landmark")));
                    studentlistGetSet.setStop_latitude(cursor.getDouble(cursor.getColumnIndex("drop_latitude")));
                    studentlistGetSet.setStop_longitude(cursor.getDouble(cursor.getColumnIndex("drop_longitude")));
                    // GetSet Notification Sent Status for Student Drop trip
                    studentlistGetSet.setNearLocationNotify(cursor.getInt(cursor.getColumnIndex("location_nt_status")));
                }
                studentlistGetSet.setStop_order(cursor.getInt(cursor.getColumnIndex("stop_order")));
                studentlistGetSet.setNfc_tag(cursor.getString(cursor.getColumnIndex("nfc_tag")));
                studentlistGetSet.setPhoto_path(cursor.getString(cursor.getColumnIndex("photo_path")));
                studentlistGetSet.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                studentlistGetSet.setGrade(cursor.getString(cursor.getColumnIndex("grade")));
                studentlistGetSet.setColor(whiteColor);
                // Tagged "B", unlike the route lists, which tag each student "N"; passed on to
                // insertStudentLocationData, such an item takes the boarding branch.
                studentlistGetSet.setEvent("B");
                list.add(studentlistGetSet);
            } while (cursor.moveToNext());
        }
        db.close();
        return list;
    }

    // Get Boarded Tracking Record Count
    public int getTrackingRecordCount() {
        // Counts every tracking row whose event_type is exactly "B", sent or not, until a delete
        // method removes it; an event such as "BX" passes the contains("B") test in
        // insertStudentLocationData but is not counted here.
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM tracking_tb WHERE event_type='B'";
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        System.out.println("tracking record count......" + count);
        cursor.close();
        return count;
    }

    // Get Alight Tracking Record Count
    public int getAlightRecordCount() {
        // Same count for event_type exactly "A", covering sent and unsent alight rows alike.
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM tracking_tb WHERE event_type='A'";
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        System.out.println("tracking record count......" + count);
        cursor.close();
        return count;
    }

    // Mark tracking record as sent
    public int updateTrackingId(long tracking_id) {

        // Sets sent_status "S" for one tracking_id and returns rows changed, 1 when the id exists
        // and 0 otherwise; it does not close the database, which matters because the calling
        // payload loop is still reading its cursor.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sent_status", "S");

        // updating row
        return db.update("tracking_tb", values, "tracking_id = ?",
                new String[]{String.valueOf(tracking_id)});
    }

    // Mark location notification as sent for a student
    public int updateLocationStatus(String enrollmentNo) {

        // Sets location_nt_status to 1 for one student; insertStudentData writes 0 on import, and
        // the list and search methods read it back into nearLocationNotify. Returns rows changed,
        // at most 1 since enrollment_no is the key.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("location_nt_status", 1);

        // updating row
        return db.update("users_tb", values, "enrollment_no = ?",
                new String[]{String.valueOf(enrollmentNo)});
    }

    // Deleting Table data
    public int deleteTrackingData() {

        // Empties tracking_tb whatever the sent status. The DELETE goes through rawQuery and runs
        // when getCount steps the cursor, so the value returned is the cursor's row count, not the
        // number of rows removed.
        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery = "Delete FROM tracking_tb";
        Cursor cursor = db.rawQuery(strQuery, null);

        int count = cursor.getCount();

        cursor.close();

        return count;
    }

    // Deleting FCM Data
    public int deleteFCMDetails() {

        // Clears fcm_tb the same way; it is the only method here that removes fcm_tb rows, which
        // insertFcmData otherwise keeps appending.
        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery = "Delete FROM fcm_tb";
        Cursor cursor = db.rawQuery(strQuery, null);

        int count = cursor.getCount();

        cursor.close();

        return count;
    }

    // Deleting All Student Data
    public int deleteStudentData() {

        // Clears users_tb the same way; because enrollment_no is the primary key, re-importing
        // students already stored fails row by row, so this clear has to run before
        // insertStudentData loads the same students again.
        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery = "Delete FROM users_tb";
        Cursor cursor = db.rawQuery(strQuery, null);

        int count = cursor.getCount();

        cursor.close();

        return count;
    }

    // Inserting All Student Data from API
    public long insertStudentData(int schoolid, String response) {

        // Inserts one users_tb row per Student_Details entry, stamped with schoolid, only when
        // "result" equals "0". A missing or mistyped field throws, is caught and logged, and ends
        // the import, while rows already inserted stay because no transaction wraps the loop.
        SQLiteDatabase db = this.getWritableDatabase();

        // One ContentValues object serves every student; each pass puts every key again, so no
        // value carries over from the previous student.
        ContentValues values = new ContentValues();
        String enrollment_no, student_name, nfc_tag, gender, grade, pick_name, drop_name, pick_landmark, drop_landmark;
        long check_cnt = 0;
        double pick_up_latitude, pick_up_longitude, drop_up_latitude, drop_up_longitude;
        int pick_up_stop_id, drop_stop_id, drop_route_id, pick_route_id,
                pick_vehicle_id, drop_vehicle_id, pick_trip_id, drop_trip_id, pick_order, drop_order;
        try {
            JSONObject result = new JSONObject(response);
            System.out.println("jsonResult " + result);
            // Only parse data into db when the status is 0
            String jsonStatus = result.getString("result");

            if (jsonStatus.equals("0")) {

                String jsonString = result.getString("Student_Details");
                // Student_Details is read with getString and parsed again, so it is accepted
                // whether the response holds a JSON array or a string containing one.
                JSONArray jsonArr = new JSONArray(jsonString);
                System.out.println("Printing array" + jsonArr);
                for (int index = 0; index < jsonArr.length(); index++) {

                    // Each element is likewise re-parsed from its text into a fresh JSONObject
                    // before its fields are read.
                    JSONObject jo = new JSONObject(jsonArr.get(index).toString());
                    enrollment_no = jo.getString("enrollment_no");
                    student_name = jo.getString("student_name");
                    pick_up_stop_id = jo.getInt("pick_up_stop_id");
                    drop_stop_id = jo.getInt("drop_stop_id");
                    pick_name = jo.getString("pick_up_stop_name");
                    drop_name = jo.getString("drop_stop_name");
                    // Both fields must be present and integral, or a JSONException stops the
                    // import. stop_order keeps the order of the kind of trip being started.
                    pick_order = jo.getInt("pick_up_order_id");
                    drop_order = jo.getInt("drop_order_id");
                    nfc_tag = jo.getString("nfc_tag");
                    gender = jo.getString("gender");
                    pick_up_latitude = jo.getDouble("pick_up_latitude");
                    pick_up_longitude = jo.getDouble("pick_up_longitude");
                    drop_up_latitude = jo.getDouble("drop_latitude");
                    drop_up_longitude = jo.getDouble("drop_longitude");
                    pick_route_id = jo.getInt("pick_up_route_id");
                    drop_route_id = jo.getInt("drop_route_id");
                    grade = jo.getString("class_name");
                    pick_landmark = jo.getString("pick_landmark");
                    drop_landmark = jo.getString("drop_landmark");
                    pick_vehicle_id = jo.getInt("pick_vehicle_id");
                    drop_vehicle_id = jo.getInt("drop_vehicle_id");
                    pick_trip_id = jo.getInt("pick_trip_id");
                    drop_trip_id = jo.getInt("drop_trip_id");

                    values.put("pick_route_id", pick_route_id);
                    values.put("drop_route_id", drop_route_id);
                    values.put("enrollment_no", enrollment_no);
                    values.put("school_id", schoolid);
                    values.put("student_name", student_name);
                    values.put("pick_stop_id", pick_up_stop_id);
                    values.put("pick_name", pick_name);
                    values.put("drop_stop_id", drop_stop_id);
                    values.put("drop_name", drop_name);
                    // stop_order depends on tracking_event at import time: "P" stores the pick-up
                    // order, anything else the drop order. Example: pick_up_order_id 3 and
                    // drop_order_id 7 with tracking_event "D" store 7. The route lists sort by
                    // this one column for both trip kinds, so tracking_event has to be set before
                    // importing.
                    values.put("stop_order", share.getString("tracking_event", "").equals("P") ? pick_order : drop_order);
                    values.put("pick_latitude", pick_up_latitude);
                    values.put("pick_longitude", pick_up_longitude);
                    values.put("drop_latitude", drop_up_latitude);
                    values.put("drop_longitude", drop_up_longitude);
                    values.put("nfc_tag", nfc_tag);
                    // Always stored empty; nothing in the response fills it.
                    values.put("photo_path", "");
                    values.put("gender", gender);
                    values.put("grade", grade);
                    values.put("pick_landmark", pick_landmark);
                    values.put("drop_landmark", drop_landmark);
                    values.put("pick_vehicle_id", pick_vehicle_id);
                    values.put("drop_vehicle_id", drop_vehicle_id);
                    values.put("pick_trip_id", pick_trip_id);
                    values.put("drop_trip_id", drop_trip_id);
                    // Every import resets the near-by notification flag to 0.
                    values.put("location_nt_status", 0);

                    // Inserting all data into users table
                    check_cnt = db.insert("users_tb", null, values);
                }
            }
        } catch (Exception e) {
            Log.d("", "" + e);
        }
        // Returns the result of the last insert only: a row id, -1 if that student was already
        // stored or the insert failed, or 0 when the status was not "0", the list was empty or
        // parsing failed before the first insert.
        db.close();
        return check_cnt;
    }

    // Get students of the current route, vehicle and trip
    public ArrayList<StudentListGetSet> getStudentData(String traceEvent) {

        // Lists the students assigned to the current route, vehicle and trip for the given trip
        // kind, sorted by stop_order, each tagged "N" and white.
        ArrayList<StudentListGetSet> list = new ArrayList<>();
        // All three default to 0, so with nothing stored only students whose ids are 0 match.
        int route_id = share.getInt("route_id", 0);
        int vehicle_id = share.getInt("vehicle_id", 0);
        int trip_id = share.getInt("trip_id", 0);

        System.out.println("Check route,trip " +route_id+" "+vehicle_id+" "+trip_id+" "+traceEvent);

        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery = "";
        Cursor cursor = null;
        // Only exactly "P" selects the pick-up columns; any other traceEvent, "p" included, uses
        // the drop columns. The ids are ints from preferences, so they appear in the SQL as plain
        // numbers.
        if (traceEvent.equals("P"))
            strQuery = "SELECT  * FROM users_tb WHERE pick_route_id = " + route_id + " AND pick_vehicle_id = " + vehicle_id +
                    " AND pick_trip_id = " + trip_id + " ORDER BY stop_order ASC";
        else
            strQuery = "SELECT  * FROM users_tb WHERE drop_route_id = " + route_id + " AND drop_vehicle_id = " + vehicle_id +
                    " AND drop_trip_id = " + trip_id + " ORDER BY stop_order ASC";

        cursor = db.rawQuery(strQuery, null);

        System.out.println("route_id_int count" + cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                StudentListGetSet studentlistGetSet = new StudentListGetSet();
                studentlistGetSet.setEnrollment_no(cursor.getString(cursor.getColumnIndex("enrollment_no")));
                studentlistGetSet.setStudent_name(cursor.getString(cursor.getColumnIndex("student_name")));
                if (traceEvent.equals("P")) {
                    studentlistGetSet.setStop_id(cursor.getInt(cursor.getColumnIndex("pick_stop_id")));
                    studentlistGetSet.setStop_name(cursor.getString(cursor.getColumnIndex("pick_name")));
                    studentlistGetSet.setStop_order(cursor.getInt(cursor.getColumnIndex("stop_order")));
                    studentlistGetSet.setStop_latitude(cursor.getDouble(cursor.getColumnIndex("pick_latitude")));
                    studentlistGetSet.setStop_longitude(cursor.getDouble(cursor.getColumnIndex("pick_longitude")));
                    studentlistGetSet.setLandmark(cursor.getString(cursor.getColumnIndex("pick_landmark")));
                } else {
                    studentlistGetSet.setStop_id(cursor.getInt(cursor.getColumnIndex("drop_stop_id")));
                    studentlistGetSet.setStop_name(cursor.getString(cursor.getColumnIndex("drop_name")));
                    studentlistGetSet.setStop_order(cursor.getInt(cursor.getColumnIndex("stop_order")));
                    studentlistGetSet.setStop_latitude(cursor.getDouble(cursor.getColumnIndex("drop_latitude")));
                    studentlistGetSet.setStop_longitude(cursor.getDouble(cursor.getColumnIndex("drop_longitude")));
                    studentlistGetSet.setLandmark(cursor.getString(cursor.getColumnIndex("drop_landmark")));
                }
                // GetSet Notification Sent Status for Student Drop trip
                studentlistGetSet.setNearLocationNotify(cursor.getInt(cursor.getColumnIndex("location_nt_status")));
                studentlistGetSet.setNfc_tag(cursor.getString(cursor.getColumnIndex("nfc_tag")));
                studentlistGetSet.setPhoto_path(cursor.getString(cursor.getColumnIndex("photo_path")));
                studentlistGetSet.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                studentlistGetSet.setGrade(cursor.getString(cursor.getColumnIndex("grade")));
                studentlistGetSet.setColor(whiteColor);
                studentlistGetSet.setEvent("N");

                list.add(studentlistGetSet);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    // Get Student Array Data
    public ArrayList<StudentListGetSet> getStudentLocationData(String traceEvent) {


        // The pick-up branch runs the same query as getStudentData; the drop branch joins
        // boarded_students_tb, so only students with a boarded row are listed, once per boarded
        // row.
        ArrayList<StudentListGetSet> list = new ArrayList<>();
        int route_id = share.getInt("route_id", 0);
        int vehicle_id = share.getInt("vehicle_id", 0);
        int trip_id = share.getInt("trip_id", 0);

        System.out.println("Check route,trip " +route_id+" "+vehicle_id+" "+trip_id+" "+traceEvent);

        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery = "";
        Cursor cursor = null;
        // The drop branch names its columns instead of using *, and every column read below is in
        // that list; reading another column here means adding it to the list too, or
        // getColumnIndex returns -1.
        if (traceEvent.equals("P"))
            strQuery = "SELECT  * FROM users_tb WHERE pick_route_id = " + route_id + " AND pick_vehicle_id = " + vehicle_id +
                    " AND pick_trip_id = " + trip_id + " ORDER BY stop_order ASC";
        else
            strQuery = "SELECT  st.enrollment_no,student_name,drop_stop_id,drop_name,stop_order,drop_latitude,drop_longitude,drop_landmark,location_nt_status,nfc_tag,photo_path,gender,grade FROM users_tb st," +
                        "boarded_students_tb bt WHERE  st.enrollment_no = bt.enrollment_no and drop_route_id = " + route_id + " AND drop_vehicle_id = " + vehicle_id +
                    " AND drop_trip_id = " + trip_id + " ORDER BY stop_order ASC";

        cursor = db.rawQuery(strQuery, null);

        System.out.println("route_id_int count" + cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                StudentListGetSet studentlistGetSet = new StudentListGetSet();
                studentlistGetSet.setEnrollment_no(cursor.getString(cursor.getColumnIndex("enrollment_no")));
                studentlistGetSet.setStudent_name(cursor.getString(cursor.getColumnIndex("student_name")));
                if (traceEvent.equals("P")) {
                    studentlistGetSet.setStop_id(cursor.getInt(cursor.getColumnIndex("pick_stop_id")));
                    studentlistGetSet.setStop_name(cursor.getString(cursor.getColumnIndex("pick_name")));
                    studentlistGetSet.setStop_order(cursor.getInt(cursor.getColumnIndex("stop_order")));
                    studentlistGetSet.setStop_latitude(cursor.getDouble(cursor.getColumnIndex("pick_latitude")));
                    studentlistGetSet.setStop_longitude(cursor.getDouble(cursor.getColumnIndex("pick_longitude")));
                    studentlistGetSet.setLandmark(cursor.getString(cursor.getColumnIndex("pick_landmark")));
                } else {
                    studentlistGetSet.setStop_id(cursor.getInt(cursor.getColumnIndex("drop_stop_id")));
                    studentlistGetSet.setStop_name(cursor.getString(cursor.getColumnIndex("drop_name")));
                    studentlistGetSet.setStop_order(cursor.getInt(cursor.getColumnIndex("stop_order")));
                    studentlistGetSet.setStop_latitude(cursor.getDouble(cursor.getColumnIndex("drop_latitude")));
                    studentlistGetSet.setStop_longitude(cursor.getDouble(cursor.getColumnIndex("drop_longitude")));
                    studentlistGetSet.setLandmark(cursor.getString(cursor.getColumnIndex("drop_landmark")));
                }
                // GetSet Notification Sent Status for Student Drop trip
                studentlistGetSet.setNearLocationNotify(cursor.getInt(cursor.getColumnIndex("location_nt_status")));
                studentlistGetSet.setNfc_tag(cursor.getString(cursor.getColumnIndex("nfc_tag")));
                studentlistGetSet.setPhoto_path(cursor.getString(cursor.getColumnIndex("photo_path")));
                studentlistGetSet.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                studentlistGetSet.setGrade(cursor.getString(cursor.getColumnIndex("grade")));
                studentlistGetSet.setColor(whiteColor);
                studentlistGetSet.setEvent("N");

                list.add(studentlistGetSet);
            } while (cursor.moveToNext());
        }
        db.close();
        return list;
    }

    // Stud Search Student Data
    public ArrayList<StudentListGetSet> getStudentSearch(String selection, String traceEvent) {

        // Name search over students assigned to any vehicle other than the current one: the text
        // is bound as the LIKE pattern "%text%", so "an" matches any name containing it, and rows
        // whose vehicle id for this trip kind equals vehicle_id are left out.
        int vehicle_id = share.getInt("vehicle_id", 0);
        ArrayList<StudentListGetSet> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Select All Query
        String strQuery = "";
        // NOT x = id also leaves out rows whose vehicle id is NULL, because the comparison yields
        // NULL there.
        if (traceEvent.equals("P"))
            strQuery = "SELECT * FROM users_tb WHERE student_name  LIKE  ? AND NOT pick_vehicle_id = " + vehicle_id;
        else
            strQuery = "SELECT * FROM users_tb WHERE student_name  LIKE  ? AND NOT drop_vehicle_id = " + vehicle_id;
        // Any % or _ in the search text keeps its LIKE meaning, since the text goes into the
        // pattern as given.
        Cursor cursor = db.rawQuery(strQuery, new String[]{"%" + selection + "%"});

        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                StudentListGetSet studentlistGetSet = new StudentListGetSet();
                studentlistGetSet.setEnrollment_no(cursor.getString(cursor.getColumnIndex("enrollment_no")));
                studentlistGetSet.setStudent_name(cursor.getString(cursor.getColumnIndex("student_name")));
                if (traceEvent.equals("P")) {
                    studentlistGetSet.setStop_id(cursor.getInt(cursor.getColumnIndex("pick_stop_id")));
                    studentlistGetSet.setStop_name(cursor.getString(cursor.getColumnIndex("pick_name")));
                    studentlistGetSet.setStop_order(cursor.getInt(cursor.getColumnIndex("stop_order")));
                    studentlistGetSet.setStop_latitude(cursor.getDouble(cursor.getColumnIndex("pick_latitude")));
                    studentlistGetSet.setStop_longitude(cursor.getDouble(cursor.getColumnIndex("pick_longitude")));
                    studentlistGetSet.setLandmark(cursor.getString(cursor.getColumnIndex("pick_landmark")));
                } else {
                    studentlistGetSet.setStop_id(cursor.getInt(cursor.getColumnIndex("drop_stop_id")));
                    studentlistGetSet.setStop_name(cursor.getString(cursor.getColumnIndex("drop_name")));
                    studentlistGetSet.setStop_order(cursor.getInt(cursor.getColumnIndex("stop_order")));
                    studentlistGetSet.setStop_latitude(cursor.getDouble(cursor.getColumnIndex("drop_latitude")));
                    studentlistGetSet.setStop_longitude(cursor.getDouble(cursor.getColumnIndex("drop_longitude")));
                    studentlistGetSet.setLandmark(cursor.getString(cursor.getColumnIndex("drop_landmark")));
                }

                studentlistGetSet.setNfc_tag(cursor.getString(cursor.getColumnIndex("nfc_tag")));
                studentlistGetSet.setPhoto_path(cursor.getString(cursor.getColumnIndex("photo_path")));
                studentlistGetSet.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                studentlistGetSet.setGrade(cursor.getString(cursor.getColumnIndex("grade")));
                studentlistGetSet.setColor(whiteColor);
                // GetSet Notification Sent Status for Student Drop trip
                studentlistGetSet.setNearLocationNotify(cursor.getInt(cursor.getColumnIndex("location_nt_status")));
                studentlistGetSet.setEvent("N");

                list.add(studentlistGetSet);
            } while (cursor.moveToNext());
        }
        db.close();
        return list;
    }

    // Enrollment Search Student Data
    public ArrayList<StudentListGetSet> getStudentSearchEnrollment(String selection, String traceEvent) {

        // Exact lookup by enrollment_no with no route, vehicle or trip filter; as enrollment_no is
        // the primary key, the list holds zero or one student.
        ArrayList<StudentListGetSet> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Select All Query
        String strQuery = "SELECT * FROM users_tb WHERE enrollment_no = ?";
        Cursor cursor = db.rawQuery(strQuery, new String[]{String.valueOf(selection)});

        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                StudentListGetSet studentlistGetSet = new StudentListGetSet();
                studentlistGetSet.setEnrollment_no(cursor.getString(cursor.getColumnIndex("enrollment_no")));
                studentlistGetSet.setStudent_name(cursor.getString(cursor.getColumnIndex("student_name")));
                studentlistGetSet.setGrade(cursor.getString(cursor.getColumnIndex("grade")));

                if (traceEvent.equals("P")) {
                    studentlistGetSet.setStop_id(cursor.getInt(cursor.getColumnIndex("pick_stop_id")));
                    studentlistGetSet.setStop_order(cursor.getInt(cursor.getColumnIndex("stop_order")));
                    studentlistGetSet.setStop_name(cursor.getString(cursor.getColumnIndex("pick_name")));
                    studentlistGetSet.setStop_latitude(cursor.getDouble(cursor.getColumnIndex("pick_latitude")));
                    studentlistGetSet.setStop_longitude(cursor.getDouble(cursor.getColumnIndex("pick_longitude")));
                    studentlistGetSet.setLandmark(cursor.getString(cursor.getColumnIndex("pick_landmark")));
                } else {
                    studentlistGetSet.setStop_id(cursor.getInt(cursor.getColumnIndex("drop_stop_id")));
                    studentlistGetSet.setStop_order(cursor.getInt(cursor.getColumnIndex("stop_order")));
                    studentlistGetSet.setStop_name(cursor.getString(cursor.getColumnIndex("drop_name")));
                    studentlistGetSet.setStop_latitude(cursor.getDouble(cursor.getColumnIndex("drop_latitude")));
                    studentlistGetSet.setStop_longitude(cursor.getDouble(cursor.getColumnIndex("drop_longitude")));
                    studentlistGetSet.setLandmark(cursor.getString(cursor.getColumnIndex("drop_landmark")));
                }

                studentlistGetSet.setNfc_tag(cursor.getString(cursor.getColumnIndex("nfc_tag")));
                studentlistGetSet.setPhoto_path(cursor.getString(cursor.getColumnIndex("photo_path")));
                studentlistGetSet.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                studentlistGetSet.setGrade(cursor.getString(cursor.getColumnIndex("grade")));
                studentlistGetSet.setColor(whiteColor);
                // GetSet Notification Sent Status for Student Drop trip
                studentlistGetSet.setNearLocationNotify(cursor.getInt(cursor.getColumnIndex("location_nt_status")));
                studentlistGetSet.setEvent("N");

                list.add(studentlistGetSet);
            } while (cursor.moveToNext());
        }
        db.close();
        return list;
    }

    // NFC Authentication in users_tb
    public int getNFCAuthentication(String number, int route_id, String trace_event, int vehicle_id) {
        // Counts students carrying this NFC tag who are assigned to the given route and vehicle
        // for the trip kind; 0 means the tag is not on this route and vehicle, more than 1 means
        // several students share it. The tag is bound as an argument, the two int ids are
        // concatenated.
        String countQuery = "";
        if (trace_event.equals("P"))
            countQuery = "SELECT  * FROM users_tb WHERE nfc_tag = ? AND "
                    + "pick_route_id = " + route_id + " AND pick_vehicle_id = " + vehicle_id;
        else
            countQuery = "SELECT  * FROM users_tb WHERE nfc_tag = ? AND "
                    + "drop_route_id = " + route_id + " AND drop_vehicle_id = " + vehicle_id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(number)});
        int recordCount = cursor.getCount();

        cursor.close();

        return recordCount;
    }

    // Get enrollment_no based on NFC
    public String getNFCRecord(String number) {
        // Finds the enrollment_no for a tag held by a student assigned to a different vehicle,
        // using tracking_event and vehicle_id from preferences; tracking_event is tested with
        // equals, so only exactly "P" selects the pick-up column.
        String traceEvent = share.getString("tracking_event", "");
        int vehicle_id = share.getInt("vehicle_id", 0);
        String selectQuery = "";
        String enrollment_no = "";
        if (traceEvent.equals("P")) {
            selectQuery = "SELECT enrollment_no FROM users_tb WHERE nfc_tag = ?" +
                    " AND NOT pick_vehicle_id = " + vehicle_id;
        } else {
            selectQuery = "SELECT enrollment_no FROM users_tb WHERE nfc_tag = ?" +
                    " AND NOT drop_vehicle_id = " + vehicle_id;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(number)});

        // When several students share the tag the loop keeps overwriting, so the last row read
        // wins; with no match the result stays "".
        if (cursor.moveToFirst()) {
            do {
                enrollment_no = cursor.getString(cursor.getColumnIndex("enrollment_no"));
            } while (cursor.moveToNext());
        }
        db.close();
        return enrollment_no;
    }

    // Inserting FCM Data
    public JSONObject insertFcmData(String response) {

        // Parses a push-registration response: when "result" is "0" (case ignored) it appends
        // every fcm_details entry to fcm_tb and returns api_key and notification_enable in a new
        // object; otherwise, or when parsing fails before those keys are read, it returns an empty
        // object.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        JSONObject jsonObject = new JSONObject();
        try {
            System.out.println(" notification_enable " + response);
            JSONObject result = new JSONObject(response);
            String jsonStatus = result.getString("result");

            if (jsonStatus.equalsIgnoreCase("0")) {

                String api_key = result.getString("api_key");
                String notification_enable = result.getString("notification_enable");
                jsonObject.put("api_key", api_key);
                jsonObject.put("notification_enable", notification_enable);

                // api_key and notification_enable are already in the returned object here, so a
                // later failure still returns them while only the entries handled before it are
                // stored.
                JSONArray fcmDetails = result.getJSONArray("fcm_details");

                for (int index = 0; index < fcmDetails.length(); index++) {
                    JSONObject jo = fcmDetails.getJSONObject(index);
                    String enrollment_no = jo.getString("enrollment_no");
                    String fcm_id = jo.getString("fcm_id");

                    // The reused ContentValues has both keys replaced on each pass, and fcm_tb has
                    // no key, so repeating the import stores every pair again.
                    values.put("enrollment_no", enrollment_no);
                    values.put("fcm_id", fcm_id);

                    // Inserting FCM data into  table
                    long checkCnt = db.insert("fcm_tb", null, values);
                    System.out.println("Check FCM cont " + checkCnt);
                }
            }
        } catch (Exception e) {
            Log.d("", "FCM Exception " + e);
        }
        db.close();
        return jsonObject;
    }

    // Get FCM ids based on Enrollment No
    public String getFCM(String enrollment_id) {
        // Returns the JSON text of an array holding one {"fcm_id": ...} object per stored row for
        // the student, e.g. [{"fcm_id":"x"},{"fcm_id":"y"}] for two rows; with no rows, or when
        // the try block throws, it returns "[]".
        JSONArray jsonArray = new JSONArray();
        String strQuery = "SELECT * FROM fcm_tb WHERE enrollment_no = ?";
        // The id is trimmed first, so " E12 " finds rows stored as "E12"; a null id throws here,
        // outside the try.
        String[] args = new String[]{enrollment_id.trim()};
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(strQuery, args);
            // Looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("fcm_id", cursor.getString(cursor.getColumnIndex("fcm_id")));
                    jsonArray.put(jsonObject);

                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            System.out.println("FCM Exception " + ex);
        }
        return jsonArray.toString();
    }

    // Inserting into Boarded Student Table
    public long insertBoardedStudent(String enrollmentNo) {

        // Always appends a new row with boarded_status "Y" and alight_status NULL, returning the
        // row id or -1, without checking for an existing row; it leaves the database open, which
        // insertStudentLocationData needs because it writes tracking_tb with the same handle
        // afterwards.
        ContentValues values = new ContentValues();
        values.put("enrollment_no", enrollmentNo);
        values.put("boarded_status", "Y");

        // Inserting Row
        return getWritableDatabase().insert("boarded_students_tb", null, values);
    }

    // Update into Boarded Student Table
    public long updateBoardedStudent(String enrollmentNo) {

        // Sets alight_status "Y" on every boarded row of the student and returns how many changed;
        // 0 means the student had no boarded row, and insertStudentLocationData then queues no
        // tracking row.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("alight_status", "Y");

        // updating row
        return db.update("boarded_students_tb", values, "enrollment_no = ?",
                new String[]{String.valueOf(enrollmentNo)});
    }

    // Deleting all Boarded student Table data
    public int deleteBoardedStudent() {

        // Clears every boarding record through rawQuery like the other bulk deletes; the value
        // returned is the cursor's row count, not the number of rows removed.
        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery = "Delete FROM boarded_students_tb";
        Cursor cursor = db.rawQuery(strQuery, null);

        int count = cursor.getCount();

        cursor.close();

        return count;
    }

    // Update Alight to Boarded
    public long updateAlightedtoBoarded(String enrollmentNo) {

        // Reverses an alight: only rows currently "Y" are set to "N", so the return value counts
        // the alightings undone, and 0 means the student was not marked alighted.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("alight_status", "N");

        // updating row
        return db.update("boarded_students_tb", values, "enrollment_no = ? AND " +
                        "alight_status = ?",
                new String[]{String.valueOf(enrollmentNo), "Y"});
    }

    // Deleting Boarded student Table Student Data
    public int deleteBoardedStudent(String enrollmentNo) {
        // Removes every boarded row of one student and returns the number deleted; same effect as
        // deleteBoardedData, but this overload returns the count and leaves the database open.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete("boarded_students_tb", "enrollment_no = ?",
                new String[]{String.valueOf(enrollmentNo)});
    }

    // Deleting Tracking Table data for Sent Status S
    public int deleteTrackingSentData() {

        // Purges only rows the payload builders have marked "S", keeping "NS" rows queued for the
        // next upload; the return value is again the cursor's row count.
        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery = "Delete FROM tracking_tb WHERE sent_status = 'S'";
        Cursor cursor = db.rawQuery(strQuery, null);

        int count = cursor.getCount();

        cursor.close();

        return count;
    }

    // Get Boarded Count
    public int getBoardedRecordCount() {
        // Counts rows with boarded_status "Y"; insertBoardedStudent always writes "Y" and no
        // method here changes it, so this equals the number of boarded rows, counting a student
        // once per boarding, alighted or not.
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM boarded_students_tb WHERE boarded_status='Y'";
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        System.out.println("tracking record count......" + count);
        cursor.close();
        return count;
    }

    // Delete Boarded Student Data
    public void deleteBoardedData(String enrollment_no) {
        // Deletes all boarded rows of the student and closes the database; unlike
        // deleteBoardedStudent(String) it reports nothing back.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("boarded_students_tb", "enrollment_no = ?",
                new String[]{String.valueOf(enrollment_no)});
        db.close();
    }

    // Update Alight - N Student at Alight
    public long deleteAlightData(String enrollmentNo) {

        // Sets alight_status "N" on every boarded row of the student whatever its current value,
        // so unlike updateAlightedtoBoarded the count includes rows that were NULL or already "N".
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("alight_status", "N");

        // updating row
        return db.update("boarded_students_tb", values, "enrollment_no = ?",
                new String[]{String.valueOf(enrollmentNo)});
    }

    // Get Alight Student Count
    public int getAlightStudentCount() {
        // Counts boarded rows marked alighted; a student who boarded twice and then alighted
        // counts twice, because updateBoardedStudent marks all of that student's rows.
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM boarded_students_tb WHERE alight_status='Y'";
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Get Total No of Student
    public int getStudentCount(int route_id, String trace_event) {
        // Counts students by route id alone for the trip kind, so students on that route but on
        // other vehicles or trips are included, unlike getStudentData, which also filters by
        // vehicle and trip.
        String countQuery = "";
        if (trace_event.equalsIgnoreCase("P"))
            countQuery = "SELECT  * FROM users_tb WHERE pick_route_id = " + route_id + "";
        else
            countQuery = "SELECT  * FROM users_tb WHERE drop_route_id = " + route_id + "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int recordCount = cursor.getCount();
        cursor.close();
        return recordCount;
    }

    // Inserting Notification Data
    public void insertNotification() {

        // Seeds the five notification kinds with ids 1 to 5. notification_id is the primary key,
        // so on a repeated call each insert fails, returns -1 and is ignored, leaving the existing
        // rows as they were; the database is left open.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The same ContentValues is reused; both keys are replaced before each insert, so no kind
        // inherits another's id.
        values.put("notification_id", 1);
        values.put("type", "BOARDED");
        db.insert("notification_tb", null, values);

        values.put("notification_id", 2);
        values.put("type", "ALIGHTED");
        db.insert("notification_tb", null, values);

        values.put("notification_id", 3);
        values.put("type", "AWAY");
        db.insert("notification_tb", null, values);

        values.put("notification_id", 4);
        values.put("type", "BUS NEAR BY");
        db.insert("notification_tb", null, values);

        values.put("notification_id", 5);
        values.put("type", "NO LOCATION SET");
        db.insert("notification_tb", null, values);

    }

    // Get TimeStamp
    public Timestamp getTimeStamp() {
        // Current wall-clock time in milliseconds wrapped in a java.sql.Timestamp; every caller
        // here stores or sends its toString text rather than the number.
        return new Timestamp(new Date().getTime());
    }

}
