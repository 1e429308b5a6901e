/*
 * Holds the app's HTTP calls as AsyncTask inner classes that share the outer activity, database
 * helper, widget helper and the "ETH" preferences. Each task builds form parameters in
 * doInBackground from the database or from preferences, and posts them through CustomHttpClient.
 * The response string then goes to onPostExecute, where it is parsed as JSON and stored in the
 * database or preferences, or used to open the next screen. The school-specific calls need
 * "school_url" and "school_code" to be saved in preferences before they run. The trip-start call
 * reads trip, route, vehicle and school ids that are saved there too. Failures are caught and
 * logged, so a task never throws to its caller.
 */
package com.fenribex.busbuddy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.fenribex.busbuddy.R;
import com.fenribex.busbuddy.customes.CustomWidgets;
import com.fenribex.busbuddy.database.DatabaseHelper;
import com.fenribex.busbuddy.student_list;
import com.fenribex.busbuddy.support.CustomHttpClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Webservice {

    Activity activity;
    DatabaseHelper dbObj;
    CustomWidgets cwObj;
    SharedPreferences share;
    SharedPreferences.Editor edit;

    String dbConnVar = "";

    public Webservice(Activity ctx) {

        this.activity = ctx;
        dbObj = new DatabaseHelper(activity);
        cwObj = new CustomWidgets(activity);

        // Every task reads from and writes to this one preferences file through this single
        // editor. commit() writes synchronously.
        share = activity.getSharedPreferences("ETH", Context.MODE_PRIVATE);
        edit = share.edit();

    }

    /**
     * Uploads every stored tracking row and ignores the server reply, with no progress dialog.
     */
    public class activityWebAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            String result = "";
            try {

                String trackingData = dbObj.getAllTrackingData();
                String jUrl = activity.getResources().getString(R.string.common_url) + "insertTripDetails";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                // The whole tracking payload goes as one string under the form key "result".
                nameValuePairs.add(new BasicNameValuePair("result", trackingData));

                // If the request throws, result stays "" and is returned as is.
                result = CustomHttpClient.executeHttpPost(jUrl, nameValuePairs);
                System.out.println("Insert Response : " + trackingData);
            } catch (Exception e) {
                Log.d("Student List", "Exception" + e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }//webservice for activity data

    /**
     * Uploads alight tracking data while a progress dialog blocks the screen. The dialog opens in
     * onPreExecute and closes in onPostExecute.
     */
    public class activityAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cwObj.setProgressDialog();

        }

        @Override
        protected String doInBackground(String... params) {

            String result = "";
            try {

                String trackingData = dbObj.getAlightTrackingData();
                System.out.println(" Check Result of String " + trackingData);
                String jUrl = activity.getResources().getString(R.string.common_url) + "insertTripDetails";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("result", trackingData));

                result = CustomHttpClient.executeHttpPost(jUrl, nameValuePairs);


            } catch (Exception e) {
                System.out.println("Student Alight Exception" + e);
            }
            System.out.println("Check Output " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // Checks that the dialog is showing before closing it, since the task may finish after
            // the dialog is gone.
            if (cwObj.checkDialog()) {
                cwObj.closeDialog();
            }

            try {
                // An empty result from a failed request makes the JSONObject constructor throw.
                // The exception is caught, so no dialog appears. A "result" of 0 shows the custom
                // dialog.
                JSONObject jsonObj = new JSONObject(result);
                int resValue = jsonObj.getInt("result");


                if (resValue == 0) {

                    cwObj.customDialog();

                }
            } catch (Exception e) {
                System.out.println("Student Alight Exception" + e);
            }


        }
    }//webservice for alight


    /**
     * Fetches notification settings for the route whose id is passed as the first argument.
     */
    public class ActAsyncFCMDetails extends AsyncTask<Integer, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            cwObj.setProgressDialog();

        }

        @Override
        protected String doInBackground(Integer... args) {

            String result = "";
            try {

                // Concatenation turns the Integer into text, e.g. 12 becomes "12". With no
                // argument, args[0] throws and the catch returns "".
                String routeId = args[0] + "";

                // If no school URL was saved, the default "" leaves only the dc_url path plus the
                // method name.
                String schoolUrl = share.getString("school_url", "");
                String schoolCode = share.getString("school_code", "");

                String jUrl = schoolUrl + activity.getResources().getString(R.string.dc_url)
                        + "getFcmDetails";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("school_code", schoolCode));
                nameValuePairs.add(new BasicNameValuePair("route_id", routeId));

                result = CustomHttpClient.executeHttpPost(jUrl, nameValuePairs);

            } catch (Exception e) {
                Log.e("Exception Route Frag", " Exception Route Fragment: " + e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (cwObj.checkDialog()) {
                cwObj.closeDialog();
            }
            try {
                // The object returned by insertFcmData must contain "api_key" and
                // "notification_enable". A missing key throws JSONException, and then neither
                // preference is saved.
                JSONObject jObj = dbObj.insertFcmData(result);
                System.out.println("check json API " + jObj);
                String api_key = jObj.getString("api_key");
                String notificationEnable = jObj.getString("notification_enable");

                // Stored under "apiKey", a different key name from the response field.
                edit.putString("apiKey", api_key);
                edit.putString("notification_enable", notificationEnable);
                edit.commit();
            } catch (Exception e) {
                Log.e("Exception Route Frag", "Exception Route Fragment: " + e);
            }
        }

    }//FCM details


    /**
     * Downloads the students on a route, stores them, and opens the student list when at least one
     * was stored.
     */
    public class ActAsyncStudentData extends AsyncTask<Integer, String, String> {

        /**
         * Read when the task object is created, not when it executes. It defaults to 0 if no
         * school was saved.
         */
        int school_id = share.getInt("school_id", 0);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            cwObj.setProgressDialog();

        }

        @Override
        protected String doInBackground(Integer... args) {

            String result = "";
            try {

                String schoolUrl = share.getString("school_url", "");
                String schoolCode = share.getString("school_code", "");
                String routeID = args[0] + "";

                String jUrl = schoolUrl + activity.getResources().getString(R.string.dc_url)
                        + "getStudentDetails";
                System.out.println("Checking School Code & URL " + schoolCode + " " + jUrl);
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("school_code", schoolCode));
                nameValuePairs.add(new BasicNameValuePair("route_id", routeID));

                result = CustomHttpClient.executeHttpPost(jUrl, nameValuePairs);
                System.out.println("Check StudentData " + result);


            } catch (Exception e) {

                System.out.println("Error on SchoolCodeActivity: " + e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {


            if (cwObj.checkDialog()) {
                cwObj.closeDialog();
            }
            try {
                // The school id from task construction is passed with the raw response. A count of
                // 0 or less leaves the user on the current screen.
                long count = dbObj.insertStudentData(school_id, result);
                System.out.println("Check count " + count);
                if (count > 0) {
                    Intent i = new Intent(activity, student_list.class);
                    activity.startActivity(i);
                }
            } catch (Exception e) {
                Log.e("RouteFragment", "Error on StudentData: " + e);
            }

        }
    }//Student page activity trip method

    /**
     * Reports the start of a trip from values saved in preferences, and keeps the location id the
     * server returns.
     */
    public class TripStartAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            // Missing preferences fall back to 0 or "", so the payload is sent even when nothing
            // was saved.
            int trip_id = share.getInt("trip_id", 0);
            int selectedSchId = share.getInt("school_id", 0);
            int selectedRouteId = share.getInt("route_id", 0);
            int selectedVehicleId = share.getInt("vehicle_id", 0);
            String tracking_event = share.getString("tracking_event", "");
            String trip_start_time = share.getString("trip_start_time", "");


            // The payload looks like {"vehicle_id":3,"route_id":5,"trip_id":9,...} and is sent as
            // one string under "result". Unlike the school-specific calls, it goes to the common
            // URL.
            JSONObject tripStart = new JSONObject();
            try {
                tripStart.put("vehicle_id", selectedVehicleId);
                tripStart.put("route_id", selectedRouteId);
                tripStart.put("trip_id", trip_id);
                tripStart.put("school_id", selectedSchId);
                tripStart.put("mode_of_track", tracking_event);
                tripStart.put("trip_start_time", trip_start_time);

                System.out.println("Check trip Start " + tripStart);

                String jUrl = activity.getResources().getString(R.string.common_url) + "insertTripStartDetails";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("result", tripStart.toString()));

                result = CustomHttpClient.executeHttpPost(jUrl, nameValuePairs);


            } catch (Exception e) {
                System.out.println("Student Alight Exception" + e);
            }
            System.out.println("TripStart " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONObject jsonObj = new JSONObject(result);
                int resValue = jsonObj.getInt("result");
                // Only a "result" of 0 carries "location_id". Any other value leaves the
                // previously saved location id in place.
                if (resValue == 0) {

                    int location_id = jsonObj.getInt("location_id");
                    edit.putInt("location_id", location_id);
                    edit.commit();

                }
            } catch (Exception e) {
                System.out.println("Student Alight Exception" + e);
            }

        }
    }


}
