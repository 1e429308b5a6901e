/*
 * Turns a bus position into parent notifications and stored location records for the students of a
 * trip. checkLocation handles the student row at index pos. It measures the bus's distance to that
 * student's stop and to the school, picks a message and a code, sends the message through
 * invokeNotification and passes the outcome to DatabaseHelper. checkDistance walks every row
 * loaded for the current tracking event and sends an approach alert to rows not yet alerted within
 * a kilometre, then marks them. deSelectBoardEventNotification sends a retraction. All settings
 * come from the "ETH" shared preferences, and the result field is shared with invokeNotification.
 */
package com.fenribex.busbuddy.customes;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;

import com.fenribex.busbuddy.database.DatabaseHelper;
import com.fenribex.busbuddy.models.StudentListGetSet;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthenticateLocation extends AppCompatActivity {
    Context mContext;
    Timestamp ts;
    long currTime;
    DatabaseHelper dbObj;
    /**
     * notification is recreated on each invokeNotification call, while notificationBody is
     * replaced by each caller before it sends.
     */
    JSONObject notification = null, notificationBody = null;
    SharedPreferences share;
    SharedPreferences.Editor edit;
    DecimalFormat two;
    Location curObj;
    Location stObj;
    Location shObj;
    NotificationManager nmObj;
    String tracking_event, ntActivation, apiKey;
    /**
     * Holds the value from the latest invokeNotification call, and checkLocation reads it right
     * after calling, so the two methods share it.
     */
    int result;

    public AuthenticateLocation(Context context) {
        this.mContext = context;
        dbObj = new DatabaseHelper(mContext);
        // Every preference this class reads comes from this "ETH" file: vehicle_no, school_lat,
        // school_lon, tracking_event, apiKey and notification_enable.
        share = mContext.getSharedPreferences("ETH", Context.MODE_PRIVATE);
        edit = share.edit();
        // Two-decimal format for kilometre values in checkDistance; for example, 0.64 stays "0.64"
        // and 1 becomes "1.00".
        two = new DecimalFormat("0.00");
    }

    /**
     * Returns whatever insertStudentLocationData returns, or 0 when any earlier step throws, for
     * example an out-of-range pos; in that case nothing is sent or stored.
     */
    public long checkLocation(double lat, double lon, int pos, ArrayList<StudentListGetSet> arrayLocation) {
        String busmsg = "", build = "", fcmStr, name = "", stopName = "", enrollNo = "", selectEvent = "", eventText = "", vehicle_no = "";
        double stopLat, stopLon, shLat, shLon, stopDistance, schoolDistance;
        int nearLocationCode = 0, distance = 0;
        long insertRecord = 0;

        try {
            currTime = new Date().getTime();
            ts = new Timestamp(currTime);
            vehicle_no = share.getString("vehicle_no", "");
            stopLat = arrayLocation.get(pos).getStop_latitude();
            stopLon = arrayLocation.get(pos).getStop_longitude();
            stopName = arrayLocation.get(pos).getLandmark();
            name = arrayLocation.get(pos).getStudent_name();
            enrollNo = arrayLocation.get(pos).getEnrollment_no();
            selectEvent = arrayLocation.get(pos).getEvent();
            // An event other than "B" or "A" leaves eventText empty, so the message carries no
            // verb.
            if (selectEvent.equalsIgnoreCase("B")) {
                eventText = "BOARDED";
            } else if (selectEvent.equalsIgnoreCase("A")) {
                eventText = "GOT DOWN FROM";
            }
            // fcmStr is handed to invokeNotification, which parses it as a JSON array of objects
            // with an fcm_id key.
            fcmStr = dbObj.getFCM(enrollNo);

            /****************** Current Location Code Starts here ******************/
            curObj = new Location("");
            curObj.setLatitude(lat);
            curObj.setLongitude(lon);
            /******************* Current Location Code Ends here *******************/

            /****************** Student Location Code Starts here ******************/
            stObj = new Location("");
            // The stop is compared with the bus through Location.distanceTo, which gives metres,
            // so every threshold below is in metres.
            stObj.setLatitude(stopLat);
            stObj.setLongitude(stopLon);
            /******************* Student Location Code Ends here *******************/

            /****************** Calculate Student Distance Code Starts here ******************/
            stopDistance = stObj.distanceTo(curObj);
            /******************* Calculate Student Distance Code Ends here *******************/

            /****************** School Location Code Starts here ******************/
            shObj = new Location("");
            // Both school coordinates are parsed from strings, so an empty or missing value throws
            // NumberFormatException and the method returns 0 without sending or inserting.
            shLat = Double.parseDouble(share.getString("school_lat", ""));
            shLon = Double.parseDouble(share.getString("school_lon", ""));
            shObj.setLatitude(shLat);
            shObj.setLongitude(shLon);
            /******************* School Location Code Ends here *******************/

            /****************** Calculate School Distance Code Starts here ******************/
            schoolDistance = shObj.distanceTo(curObj);
            /******************* Calculate School Distance Code Ends here *******************/

            notificationBody = new JSONObject();
            notificationBody.put("title", "Bus Notification");
            notificationBody.put("sound", "default");

            build = name.trim();
            System.out.println("Check KM Distnace " + stopDistance + " " + stopLat + " " + stopLon);

            // Within 75 m of the stop, else within 300 m of the school, else report the raw position
            if (stopDistance >= 0 && stopDistance <= 75) {
                // In both near branches, "B" gives code 1 and every other event gives code 2,
                // while the message text is identical for the two codes.
                if (selectEvent.equalsIgnoreCase("B")) {
                    nearLocationCode = 1;
                    busmsg = build + " " + eventText + " " + vehicle_no + " AT " + stopName + " ON " + ts;
                } else {
                    nearLocationCode = 2;
                    busmsg = build + " " + eventText + " " + vehicle_no + " AT " + stopName + " ON " + ts;
                }
                notificationBody.put("body", busmsg);
            } else if (schoolDistance > 1 && schoolDistance <= 300) {
                if (selectEvent.equalsIgnoreCase("B")) {
                    nearLocationCode = 1;
                    busmsg = build + " " + eventText + " " + vehicle_no + " AT SCHOOL ON " + ts;
                } else {
                    nearLocationCode = 2;
                    busmsg = build + " " + eventText + " " + vehicle_no + " AT SCHOOL ON " + ts;
                }
                notificationBody.put("body", busmsg);
            } else {
                // A stop latitude of exactly 0.0 gets code 5 and a message with only the bus
                // coordinates, without vehicle number or stop name. Otherwise code 3 reports whole
                // metres to the stop, so 812.9 m becomes 812.
                if (Double.compare(stopLat, 0.0) == 0) {
                    nearLocationCode = 5;
                    busmsg = build + " " + eventText + " BUS AT " + lat + "," + lon + " ON " + ts;
                } else {
                    nearLocationCode = 3;
                    distance = (int) stopDistance;
                    busmsg = build + " " + eventText + " " + vehicle_no + " AT " + lat + "," + lon + " ABOUT " + distance +
                            " METERS AWAY FROM " + stopName + " ON " + ts;
                }
                notificationBody.put("body", busmsg);
            }

            result = invokeNotification(fcmStr, notificationBody);
            // A non-zero send result overrides the chosen code, storing code 0 with distance 0.
            if (result != 0) {
                nearLocationCode = 0;
                distance = 0;
            }
            // Only code 3 keeps a distance, and only when the send returned 0, because a non-zero
            // result has already turned the code into 0.
            if (nearLocationCode == 3) {
                distance = (int) stopDistance;
            }
            // Runs whatever the send returned, so every call that gets this far passes the
            // position to the database.
            insertRecord = dbObj.insertStudentLocationData(lat, lon, nearLocationCode, pos, arrayLocation, distance);
        } catch (Exception e) {
            System.out.println("Exception " + e);
        }
        return insertRecord;
    }

    /**
     * No return value; failures are only printed. A row is alerted only while its
     * getNearLocationNotify() is 0 and it is at most 1000 m from the bus.
     */
    public void checkDistance(double latitude, double longitude) {
        String fcmStr, vehicleNo = "", stopName = "", enrollNo = "", stName = "";
        int nearLocationNotify, distance;
        double stopLatitude, stopLongitude, kmDistance;
        Location curObj, stObj;
        ArrayList<StudentListGetSet> arrayLocation;

        try {
            // tracking_event picks both which rows are loaded and the wording: "P" names the
            // pick-up, and any other value says the student boarded.
            tracking_event = share.getString("tracking_event", "");
            arrayLocation = dbObj.getStudentLocationData(tracking_event);
            vehicleNo = share.getString("vehicle_no", "");

            /****************** Current Location Code Starts here ******************/
            curObj = new Location("");
            curObj.setLatitude(latitude);
            curObj.setLongitude(longitude);
            /******************* Current Location Code Ends here *******************/

            /****************** Student Location Code Starts here ******************/
            stObj = new Location("");
            /******************* Student Location Code Ends here *******************/

            for (int i = 0; i < arrayLocation.size(); i++) {

                enrollNo = arrayLocation.get(i).getEnrollment_no();
                stName = arrayLocation.get(i).getStudent_name();
                stopLatitude = arrayLocation.get(i).getStop_latitude();
                stopLongitude = arrayLocation.get(i).getStop_longitude();
                stopName = arrayLocation.get(i).getLandmark();
                nearLocationNotify = arrayLocation.get(i).getNearLocationNotify();
                // The single stObj is reused for every row, so both coordinates must be set before
                // distanceTo.
                stObj.setLatitude(stopLatitude);
                stObj.setLongitude(stopLongitude);
                // Truncating to int means 1000.6 m counts as 1000 and still passes the 1000 m
                // test.
                distance = (int) stObj.distanceTo(curObj);
                System.out.println("check distance notification check 0 " + nearLocationNotify + " " + enrollNo);

                if (nearLocationNotify == 0 && distance <= 1000) {
                    // Dividing by 1000.0 keeps the fraction, so 640 m gives 0.64, shown as "0.64
                    // KM".
                    kmDistance = distance / 1000.0;
                    String displayDistance = "";
                    if (tracking_event.equalsIgnoreCase("P")) {
                        displayDistance = vehicleNo + " is " + two.format(kmDistance) + " KM away from " + stopName + " to pick up " + stName;
                    } else {
                        displayDistance = stName + " BOARDED in " + vehicleNo + " is " + two.format(kmDistance) + " KM away from " + stopName;
                    }
                    System.out.println("check distance msg " + displayDistance);

                    fcmStr = dbObj.getFCM(enrollNo);
                    notificationBody = new JSONObject();
                    notificationBody.put("title", "Bus Notification");
                    notificationBody.put("body", displayDistance);
                    notificationBody.put("sound", "default");

                    int sendNotification = invokeNotification(fcmStr, notificationBody);
                    // The database flag and the in-memory flag are both set whatever the send
                    // returned, while the code 4 record is written only for a positive result.
                    dbObj.updateLocationStatus(enrollNo);
                    arrayLocation.get(i).setNearLocationNotify(1);
                    if (sendNotification > 0) {
                        dbObj.insertNearByLocationData(latitude, longitude, enrollNo, 4, distance);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Exception " + e);
        }
    }

    /**
     * Sends notificationBody once to each fcm_id in the JSON array string, but only when
     * notification_enable contains "Y". With several recipients, only the last send's outcome is
     * returned.
     */
    public int invokeNotification(final String notificationArray, final JSONObject notificationBody) {
        notification = new JSONObject();
        result = 0;
        try {
            JSONArray jsonArray = new JSONArray(notificationArray);

            for (int i = 0; i < jsonArray.length(); i++) {
                String res = jsonArray.getJSONObject(i).getString("fcm_id");
                // The same notification object is reused, so "to" is overwritten before each send.
                notification.put("to", res);
                notification.put("notification", notificationBody);
                // The key and the enable switch are reread for every recipient, so a preference
                // change between sends applies to the next one.
                apiKey = share.getString("apiKey", "");
                ntActivation = share.getString("notification_enable", "");
                nmObj = new NotificationManager();
                if (ntActivation.contains("Y")) {
                    System.out.println("ntActivation " + ntActivation);
                    result = nmObj.sendNotification(notification, mContext, apiKey);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception " + e);
        }
        // result is set only by a send, so it is 0 when nothing is sent because of an empty
        // array, disabled notifications or a parse error.
        return result;
    }

    /**
     * Sends a notice that the student's event was recorded by mistake. Returns that text when the
     * send result is 0, "N" when it is non-zero, and "" when anything throws, even after the text
     * was built.
     */
    public String deSelectBoardEventNotification(int pos, ArrayList<StudentListGetSet> arrayLocation) {
        String name = "", fcmStr = "", enrollNo = "", selectEvent = "", displayDistance;
        try {

            name = arrayLocation.get(pos).getStudent_name();
            enrollNo = arrayLocation.get(pos).getEnrollment_no();
            selectEvent = arrayLocation.get(pos).getEvent();
            // Unlike checkLocation, any event other than "B" is worded "ALIGHTED" here.
            if (selectEvent.equalsIgnoreCase("B")) {
                selectEvent = "BOARDED";
            } else {
                selectEvent = "ALIGHTED";
            }
            String stName = name.trim();

            displayDistance = stName + " WAS BY MISTAKE " + selectEvent + ". SORRY FOR INCONVENIENCE.";
            fcmStr = dbObj.getFCM(enrollNo);
            JSONObject notificationBody = new JSONObject();
            notificationBody.put("title", "Bus Notification");
            notificationBody.put("body", displayDistance);
            notificationBody.put("sound", "default");

            int sendNotification = invokeNotification(fcmStr, notificationBody);
            if (sendNotification != 0) {
                displayDistance = "N";
            }
        } catch (Exception e) {
            System.out.println("Exception " + e);
            displayDistance = "";
        }
        return displayDistance;
    }
}
