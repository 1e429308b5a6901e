/*
 * Signs a driver in against the school server saved by CodeActivity; on success it stores the
 * vehicle and route data and opens RouteListActivity. On creation it reads the school values from
 * shared preferences, starts location handling and clears the FCM and student tables through
 * DatabaseHelper. A submit goes ahead only with location permission. It then checks connectivity
 * and validates both fields in authenticate, which launches ActAsyncRouteDetails. That task posts
 * the credentials and unpacks a reply whose msg field is itself a JSON string.
 */
package com.fenribex.busbuddy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenribex.busbuddy.customes.CustomWidgets;
import com.fenribex.busbuddy.database.DatabaseHelper;
import com.fenribex.busbuddy.support.CustomHttpClient;
import com.fenribex.busbuddy.utils.LocationUtil;
import com.fenribex.busbuddy.utils.Webservice;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = LoginActivity.class.getSimpleName();
    SharedPreferences share;
    SharedPreferences.Editor edit;
    private Button btnSubmit;
    private TextView powered_by;
    private EditText ed_username,ed_password;
    public TextInputLayout inputLayoutUsername,inputLayoutPassword;
    /**
     * School values are loaded from preferences in initializeWidget, and authenticate overwrites
     * username and password. ActAsyncRouteDetails reads preferences again instead of using these
     * fields.
     */
    String School_url="",username="",password="",school_code="";
    int school_id=0;
    Webservice webserviceObj;
    AlertDialog.Builder builder;
    private Dialog dialog;
    CustomWidgets customWidgets;
    Intent intent;
    DatabaseHelper dbObj;
    boolean isConnected;
    LocationUtil locationUtil;
    private Location mCurrentLocation;
    boolean checkFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initializeWidget();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This reopens CodeActivity in a new task. CodeActivity clears the whole preference store
        // on creation, so going back discards the saved school and login values.
        intent = new Intent(LoginActivity.this, CodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog.dismiss();
    }


    public void initializeWidget(){
        ed_username=findViewById(R.id.ed_username);
        ed_password=findViewById(R.id.ed_password);
        powered_by=findViewById(R.id.powered_by);
        btnSubmit = findViewById(R.id.btn_submit);
        inputLayoutUsername=findViewById(R.id.input_layout_username);
        inputLayoutPassword=findViewById(R.id.input_layout_password);
        share=getSharedPreferences("ETH", Context.MODE_PRIVATE);
        edit=share.edit();
        // These default to "" and 0 when CodeActivity has stored nothing.
        School_url=share.getString("school_url","");
        school_code=share.getString("school_code", "");
        school_id=share.getInt("school_id",0);

        dbObj=new DatabaseHelper(this);
        builder = new AlertDialog.Builder(this);
        dialog= builder.create();
        customWidgets=new CustomWidgets(LoginActivity.this);
        webserviceObj=new Webservice(LoginActivity.this);
        locationUtil=new LocationUtil(LoginActivity.this);
        // Location handling starts as soon as the screen is created, and onClick starts it again
        // when permission is missing.
        locationUtil.startLocationButtonClick();
        // Stored FCM and student rows are deleted on every creation of this screen, so each
        // sign-in starts with those tables empty.
        dbObj.deleteFCMDetails();
        dbObj.deleteStudentData();
        authentication();
        btnSubmit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
       // Permission gates the whole submit. Without it there is no connectivity check or field
       // validation; location handling is just started again.
       checkFlag= locationUtil.checkPermissions(LoginActivity.this);
        if(checkFlag) {
            isConnected = ConnectivityReceiver.isConnected();
            authenticate(isConnected);
        }
        else{
            locationUtil.startLocationButtonClick();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location handling restarts only if the permission check now passes. The user still has
        // to press submit to log in.
        if (locationUtil.checkPermissions(this)) {
            locationUtil.startLocationButtonClick();
        }
    }

    /**
     * Each watcher clears its own field's error once that field has text; neither re-validates.
     * authenticate sets the errors again on the next submit.
     */
    public void authentication(){
        ed_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    inputLayoutUsername.setErrorEnabled(false);
                    inputLayoutUsername.setError(null);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    inputLayoutPassword.setErrorEnabled(false);
                    inputLayoutPassword.setError(null);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /**
     * The checks run in order and only the first failure is shown. Example: online with both
     * fields empty, only the username error appears.
     */
    public void authenticate(boolean isConnected){
        if (!isConnected) {
            customWidgets.internetConnectivityDialog();
        }
        else if(ed_username.getText().length()<1){
            inputLayoutUsername.setErrorEnabled(true);
            inputLayoutUsername.setError("Please enter username");

        }
        else if(ed_password.getText().length()<1){
            inputLayoutPassword.setErrorEnabled(true);
            inputLayoutPassword.setError("Please enter password");

        }
        else{
            // The username is upper-cased and the password is sent exactly as typed, so "driver1"
            // is posted as "DRIVER1".
            username =ed_username.getText().toString().toUpperCase();
            password =ed_password.getText().toString();
            new ActAsyncRouteDetails().execute(username,password);
        }
    }

    public class ActAsyncRouteDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customWidgets.setProgressDialog();
        }
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                String schoolUrl=share.getString("school_url","");
                String schoolCode=share.getString("school_code","");
                String userName=params[0];
                String password=params[1];
                // The URL is school_url, then the dc_url resource, then the endpoint name, joined
                // with no separators. If school_url was never saved, it is "" and the URL has no
                // school prefix.
                String ethUrl = schoolUrl+getString(R.string.dc_url)+ "getLoginDetails";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("school_code", schoolCode));
                nameValuePairs.add(new BasicNameValuePair("UserName", userName));
                nameValuePairs.add(new BasicNameValuePair("Password", password));
                result = CustomHttpClient.executeHttpPost(ethUrl, nameValuePairs);
                System.out.println("Checking RouteList " + result);

            } catch (Exception e) {
                Log.e("LoginActivity", "Error on LoginActivity: " + e);
            }

            // Returns "" when anything above throws. The JSONObject parse in onPostExecute then
            // fails, and the no-internet dialog tells the user.
            return result;

        }
        @Override
        protected void onPostExecute(String result) {
            if(customWidgets.checkDialog()) {
                customWidgets.closeDialog();
            }

            try {

                JSONObject jObj = new JSONObject(result);

                String res = jObj.getString("result");
                // The reply is checked on two levels. An outer result of "0" means the credentials
                // were accepted. msg is then parsed as JSON again, and its inner result "0" means
                // a route is mapped. Example: {"result":"0","msg":"{\"result\":\"1\"}"} produces
                // the no-route error.
                if(res.equals("0")){
                    String msg=jObj.getString("msg");
                    JSONObject nObj=new JSONObject(msg);
                    if(nObj.getString("result").equals("0")){
                        int vehicleId=nObj.getInt("vehicle_id");
                        String vehicleNo = nObj.getString("vehicle_no");
                        String routeDetails= nObj.getString("route_Details");
                        // The route_Details value is saved unparsed under the lower-case key
                        // route_details. The JSON key and the preference key differ in case.
                        edit.putInt("vehicle_id", vehicleId);
                        edit.putString("vehicle_no", vehicleNo);
                        edit.putString("route_details", routeDetails);

                        // The same ordering as CodeActivity applies: the synchronous commit
                        // completes before RouteListActivity's callbacks run later on the main
                        // thread.
                        Intent intent = new Intent(LoginActivity.this, RouteListActivity.class);
                        startActivity(intent);
                        edit.commit();
                    }
                    else{
                        inputLayoutPassword.setError("No Route Mapped Against Driver");
                    }

                }
                else{
                    inputLayoutPassword.setError("Inavlid Username or Password");
                }
            } catch (Exception e) {
                // Empty replies, malformed JSON and missing keys, at either level, all end here,
                // and nothing is committed.
                Log.e("LoginActivity", "Error on LoginActivity: " + e);
                customWidgets.internetConnectivityDialog();
            }

        }
    }

}
