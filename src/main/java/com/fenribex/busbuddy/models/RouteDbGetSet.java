/*
 * Holds the names of the local database's tables and columns, the CREATE TABLE statements built
 * from them, and a mutable record for one tracking or route row. Each statement is concatenated
 * from the name constants, so renaming a constant changes the generated SQL, while a database
 * already created with the old names keeps them. The record's fields span several tables: tracking
 * columns, student and stop columns, and route details that none of the statements here define. A
 * record is filled by one of two constructors or by setters.
 */
package com.fenribex.busbuddy.models;

/**
 * <b><p>Table and column names of the local database, plus the data of one tracking row</b></p>
 */

public class RouteDbGetSet {

    /**
     * Table names embedded in the statements below: the students table in CREATE_USERS_TABLE and
     * the tracking table in CREATE_TABLE, while the temporary table has no CREATE statement in
     * this class.
     */
    public static final String STUDENT_TABLE_NAME = "users_tb";
    public static final String TEMPORARY_TABLE_NAME = "temporary_tb";
    public static final String TRACKING_TABLE_NAME = "tracking_tb";
    public static final String FCM_TABLE_NAME = "fcm_tb";
    public static final String BOARDED_TABLE_NAME = "boarded_students_tb";
    public static final String NOTIFICATION_TABLE_NAME = "notification_tb";
    public static final String CHECK_FLAG = "check_flag";

    /**
     * Students table coulmns
     *
     * enrollment_no PK,
     * pick_route_id,
     * drop_route_id
     * pick_stop_id,
     * drop_stop_id,
     * pick_name,
     * drop_name,
     * stop_order,
     * school_id,
     * student_name,
     * nfc_tag,
     * photo_path,
     * gender,
     * pick_latitude,
     * drop_latitude,
     * pick_longitude,
     * drop_longitude,
     * grade,
     * pick_landmark,
     * drop_landmark,
     * pick_vehicle_id,
     * drop_vehicle_id,
     * pick_trip_id,
     * drop_trip_id
     */

    public static final String COLUMN_ENROLLMENT_NO = "enrollment_no";
    /**
     * The pick and drop pairs let one student row hold two stops, routes, vehicles and trips, and
     * CREATE_USERS_TABLE types each of these ids as INTEGER.
     */
    public static final String PICKUP_ROUTE_ID = "pick_route_id";
    public static final String DROP_ROUTE_ID = "drop_route_id";
    public static final String COLUMN_PICK_STOP = "pick_stop_id";
    public static final String COLUMN_DROP_STOP = "drop_stop_id";
    public static final String COLUMN_PICK_VEHICLE_ID = "pick_vehicle_id";
    public static final String COLUMN_DROP_VEHICLE_ID = "drop_vehicle_id";

    public static final String COLUMN_PICK_TRIP_ID = "pick_trip_id";
    public static final String COLUMN_DROP_TRIP_ID = "drop_trip_id";

    public static final String COLUMN_PICK_NAME = "pick_name";
    public static final String COLUMN_DROP_NAME = "drop_name";

    /**
     * CREATE_USERS_TABLE declares these as DOUBLE in the order pick latitude, drop latitude, pick
     * longitude, drop longitude, so the column order there differs from the order here.
     */
    public static final String PICKUP_LATITUDE = "pick_latitude";
    public static final String PICKUP_LONGITUDE = "pick_longitude";
    public static final String DROP_LATITUDE = "drop_latitude";
    public static final String DROP_LONGITUDE = "drop_longitude";

    public static final String COLUMN_PICK_LANDMARK = "pick_landmark";
    public static final String COLUMN_DROP_LANDMARK = "drop_landmark";

    public static final String COLUMN_GRADE = "grade";
    public static final String COLUMN_STUDENT_NAME = "student_name";
    /**
     * route_name, route_id, stop_name and stop_id appear in no CREATE statement in this class;
     * they match fields of the record below.
     */
    public static final String COLUMN_ROUTE_NAME = "route_name";
    public static final String COLUMN_ROUTE_ID = "route_id";
    public static final String COLUMN_STOP_NAME = "stop_name";
    public static final String COLUMN_SCHOOL_ID = "school_id";
    public static final String COLUMN_STOP_ID = "stop_id";
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_PHOTO_PATH = "photo_path";
    public static final String COLUMN_STOP_ORDER = "stop_order";
    public static final String COLUMN_NFC_TAG = "nfc_tag";
    public static final String COLUMN_TEMPORARY_ID = "temporary_id";

    // tracking table
    public static final String COLUMN_TRACKING_ID = "tracking_id";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_END_TIME = "end_time";
    public static final String COLUMN_TRIP_START_TIME = "trip_start_time";
    public static final String COLUMN_TRIP_END_TIME = "trip_end_time";
    public static final String COLUMN_TRIP_ID = "trip_id";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_VEHICLE_ID = "vehicle_id";
    /**
     * CREATE_TABLE types speed as DOUBLE but distance as INTEGER.
     */
    public static final String COLUMN_SPEED = "speed";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_TRACK_MODE = "track_mode";
    public static final String COLUMN_EVENT_TYPE = "event_type";
    public static final String COLUMN_TIME_STAMP = "timestamp";
    public static final String COLUMN_NOTIFICATION = "notification";
    /**
     * sent_status is declared TEXT, so its values are strings rather than flags.
     */
    public static final String COLUMN_SENT_STATUS = "sent_status";

    public static final String COLUMN_FCM_ID = "fcm_id";

    /**
     * boarded_id is the generated key of the boarded table, and the two status columns are TEXT.
     */
    public static final String COLUMN_BOARDED_ID = "boarded_id";
    public static final String COLUMN_BOARD_STATUS = "boarded_status";
    public static final String COLUMN_ALIGHT_STATUS = "alight_status";

    /**
     * notification_id is the key of the notification table, and its type column is literally named
     * "type".
     */
    public static final String COLUMN_NOTIFICATION_ID = "notification_id";
    public static final String COLUMN_NOTIFICATION_TYPE = "type";

    /**
     * Appended as the last column of CREATE_USERS_TABLE, typed INTEGER.
     */
    public static final String COLUMN_LOCATION_STATUS = "location_nt_status";

    public static final String LOCATION_MASTER = "location_master";
    public static final String COLUMN_LOCATION_MASTER_ID = "location_master_id";
    public static final String ROOT_STOPS = "root_stops";



    /**
     * Builds the tracking table, for example "CREATE TABLE tracking_tb(tracking_id INTEGER PRIMARY
     * KEY AUTOINCREMENT, enrollment_no TEXT, ...". Because tracking_id auto-increments, inserts
     * can omit it and each row gets a new id. enrollment_no is plain TEXT, so one student can have
     * many tracking rows. The table has no vehicle, route or track_mode column, although the
     * record carries those values.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TRACKING_TABLE_NAME + "("
            + COLUMN_TRACKING_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_ENROLLMENT_NO + " TEXT, "
            + COLUMN_EVENT_TYPE + " TEXT, "
            + COLUMN_LATITUDE + " DOUBLE, "
            + COLUMN_LONGITUDE + " DOUBLE, "
            + COLUMN_TIME_STAMP + " TIMESTAMP , "
            + COLUMN_SENT_STATUS + " TEXT, "
            + COLUMN_NOTIFICATION + " INTEGER, "
            + COLUMN_DISTANCE + " INTEGER, "
            + COLUMN_SPEED + " DOUBLE )";

    /**
     * boarded_id auto-increments and enrollment_no is not unique, so repeated inserts for the same
     * student add new rows instead of updating the first one.
     */
    public static final String CREATE_BOARDED_TABLE =
            "CREATE TABLE " + BOARDED_TABLE_NAME + "("
                    + COLUMN_BOARDED_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_ENROLLMENT_NO + " TEXT, "
                    + COLUMN_BOARD_STATUS + " TEXT, "
                    + COLUMN_ALIGHT_STATUS + " TEXT )";


    /**
     * notification_id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so the id supplied on
     * insert is kept as given, and a second row with the same id is rejected by the key.
     */
    public static final String CREATE_NOTIFICATION_TABLE =
            "CREATE TABLE " + NOTIFICATION_TABLE_NAME + "("
                    + COLUMN_NOTIFICATION_ID + " INTEGER PRIMARY KEY, "
                    + COLUMN_NOTIFICATION_TYPE + " TEXT )";

    /**
     * Has no primary key or unique constraint, so inserting an fcm_id again for the same
     * enrollment number adds a row rather than replacing the old one.
     */
    public static final String CREATE_FCM_TABLE =
            "CREATE TABLE " + FCM_TABLE_NAME + "("
                    + COLUMN_ENROLLMENT_NO + " TEXT, "
                    + COLUMN_FCM_ID + " TEXT )";

    /**
     * enrollment_no is the TEXT PRIMARY KEY, so the table holds one row per student, with both
     * pick and drop details in that row. A second insert with the same enrollment number is
     * rejected unless the insert uses a conflict strategy that replaces the row.
     */
    public static final String CREATE_USERS_TABLE =
            "CREATE TABLE " + STUDENT_TABLE_NAME + "("
                    + COLUMN_ENROLLMENT_NO + " TEXT PRIMARY KEY, "
                    + PICKUP_ROUTE_ID + " INTEGER, "
                    + DROP_ROUTE_ID + " INTEGER, "
                    + COLUMN_PICK_STOP + " INTEGER, "
                    + COLUMN_DROP_STOP + " INTEGER, "
                    + COLUMN_PICK_NAME + " TEXT, "
                    + COLUMN_DROP_NAME + " TEXT, "
                    + COLUMN_STOP_ORDER + " INTEGER, "
                    + COLUMN_SCHOOL_ID + " INTEGER, "
                    + COLUMN_STUDENT_NAME + " TEXT, "
                    + COLUMN_NFC_TAG + " TEXT, "
                    + COLUMN_PHOTO_PATH + " TEXT, "
                    + COLUMN_GENDER + " TEXT, "
                    + PICKUP_LATITUDE + " DOUBLE, "
                    + DROP_LATITUDE + " DOUBLE, "
                    + PICKUP_LONGITUDE + " DOUBLE, "
                    + DROP_LONGITUDE + " DOUBLE, "
                    + COLUMN_GRADE + " TEXT, "
                    + COLUMN_PICK_LANDMARK + " TEXT, "
                    + COLUMN_DROP_LANDMARK + " TEXT, "
                    + COLUMN_PICK_VEHICLE_ID + " INTEGER, "
                    + COLUMN_DROP_VEHICLE_ID + " INTEGER, "
                    + COLUMN_PICK_TRIP_ID + " INTEGER, "
                    + COLUMN_DROP_TRIP_ID + " INTEGER, "
                    + COLUMN_LOCATION_STATUS + " INTEGER )";



    /**
     * When a constructor leaves a field out, int fields default to 0 and String fields to null.
     */
    private int vehicle_id;
    private int tracking_id; // tracking table
    private int route_id; // Common
    private int stop_id; // Common

    private String student_name; // Common
    private String enrollment_no; // common
    /**
     * Neither constructor sets timestamp, so it stays null until setTimestamp is called.
     */
    private String timestamp;

    private int stop_order; //Common
    private String stop_name; //Common
    private String track_mode; // tracking table
    private String route_name; // Common

    private int school_id; //Common
    private String event_type; //tracking table

    /**
     * These are boxed Doubles, so an unset coordinate is null. The nine-argument constructor and
     * the empty one both leave them null, and unboxing a null value into a double throws
     * NullPointerException.
     */
    private Double latitude; //tracking table . Common
    private Double longitude; // tracking table . Common


    /**
     * Leaves every field at its default, so the record must be filled through the setters.
     */
    public RouteDbGetSet() {    }


    /**
     * Fills every field except timestamp. The argument order starts with tracking_id, then
     * vehicle_id, route_id and school_id, which differs from both the field order and the other
     * constructor. Since most arguments are int or String, swapping two of the same type still
     * compiles.
     */
    public RouteDbGetSet(int tracking_id, int vehicle_id, int route_id, int school_id, String enrollment_no, String track_mode, String event_type, Double latitude, Double longitude, String student_name, int stop_id, int stop_order, String stop_name, String route_name) {
        this.tracking_id = tracking_id;
        this.vehicle_id = vehicle_id;
        this.route_id = route_id;
        this.school_id = school_id;
        this.enrollment_no = enrollment_no;
        this.track_mode = track_mode;
        this.event_type = event_type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.student_name = student_name;
        this.stop_id = stop_id;
        this.stop_order = stop_order;
        this.stop_name = stop_name;
        this.route_name = route_name;
    }

    /**
     * Takes the same arguments as the longer constructor minus tracking_id, track_mode, event_type
     * and the coordinates, so tracking_id is 0 and those strings and both coordinates are null.
     */
    public RouteDbGetSet(int vehicle_id, int route_id, int school_id, String enrollment_no, String student_name, int stop_id, int stop_order, String stop_name, String route_name) {
        this.vehicle_id = vehicle_id;
        this.route_id = route_id;
        this.school_id = school_id;
        this.enrollment_no = enrollment_no;
        this.student_name = student_name;
        this.stop_id = stop_id;
        this.stop_order = stop_order;
        this.stop_name = stop_name;
        this.route_name = route_name;
    }




    /**
     * Returns 0 for a record built by the nine-argument or empty constructor until setTracking_id
     * is called.
     */
    public int getTracking_id() {
        return tracking_id;
    }

    public void setTracking_id(int tracking_id) {
        this.tracking_id = tracking_id;
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public int getRoute_id() {
        return route_id;
    }

    public void setRoute_id(int route_id) {
        this.route_id = route_id;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }


    public String getEnrollment_no() {
        return enrollment_no;
    }

    public void setEnrollment_no(String enrollment_no) {
        this.enrollment_no = enrollment_no;
    }

    public String getTrack_mode() {
        return track_mode;
    }

    public void setTrack_mode(String track_mode) {
        this.track_mode = track_mode;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the stored string unchanged; no parsing or format check happens in this class.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public int getStop_id() {
        return stop_id;
    }

    public void setStop_id(int stop_id) {
        this.stop_id = stop_id;
    }

    public int getStop_order() {
        return stop_order;
    }

    public void setStop_order(int stop_order) {
        this.stop_order = stop_order;
    }

    public String getStop_name() {
        return stop_name;
    }

    public void setStop_name(String stop_name) {
        this.stop_name = stop_name;
    }

    public String getRoute_name() {
        return route_name;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }


}
