/*
 * Takes a school code from the user and posts it to a lookup endpoint; on a match it saves the
 * school's URL, id, code and coordinates in shared preferences and opens LoginActivity. A click on
 * submit runs checkConnection, which reads ConnectivityReceiver's static state and passes it to
 * authenticateCode. That method shows a dialog, flags an empty field, or starts
 * ActAsyncSchoolCode. The task posts in the background and parses the JSON reply on the main
 * thread, writing through the editor created in initializeWidgets. The activity is
 * ConnectivityReceiver's static listener only between onResume and onPause.
 */
package com.fenribex.busbuddy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenribex.busbuddy.customes.CustomWidgets;
import com.fenribex.busbuddy.support.CustomHttpClient;
import com.fenribex.busbuddy.utils.Webservice;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CodeActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Shared by initializeWidgets, which wipes the store, and ActAsyncSchoolCode, which writes the
     * lookup result. Nothing is persisted until commit.
     */
    SharedPreferences.Editor edit;
    private CustomWidgets customWidgets;
    /**
     * Built empty in initializeWidgets and only dismissed in this class. onPause and onDestroy
     * dereference it, so it must be assigned before either runs.
     */
    private AlertDialog dialog;
    private SharedPreferences share;
    Intent intent;
    String school_url,school_id;
    AlertDialog.Builder builder;
    Webservice webObj;

    private ProgressBar progressBar;
    private EditText ed_SchoolCode;
    private Button btnSubmit;
    public TextInputLayout codeInputLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_code);
        initializeWidgets();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling finishes this activity first. A home intent is then started in
        // a new task, so the launcher comes to the front.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared in onPause, so ConnectivityReceiver calls back only into a resumed
        // activity and its static field holds no paused one.
        ConnectivityReceiver.connectivityReceiverListener = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectivityReceiver.connectivityReceiverListener = null;
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog.dismiss();
    }


    public void  initializeWidgets(){
        btnSubmit = findViewById(R.id.btn_submit);
        ed_SchoolCode=findViewById(R.id.ed_school_code);
        codeInputLayout=findViewById(R.id.input_layout_code);
        share=getSharedPreferences("ETH", Context.MODE_PRIVATE);
        edit=share.edit();
        // Wipes every key in the store each time this screen is created. Values from an earlier
        // lookup or login, such as school_url or vehicle_id, are gone before a new code is
        // entered.
        edit.clear();
        edit.commit();
        builder = new AlertDialog.Builder(this);
        dialog= builder.create();
        customWidgets=new CustomWidgets(CodeActivity.this);
        webObj=new Webservice(CodeActivity.this);
        authentication();
        btnSubmit.setOnClickListener(this);
    }
    /**
     * Only clears the error once the field has text; it never validates. An empty submit sets the
     * error again through authenticateCode.
     */
    public void authentication(){
        ed_SchoolCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    codeInputLayout.setError(null);
                    codeInputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /**
     * The checks run in order. Example: with an empty field and no connectivity, only the
     * connectivity dialog appears and the field error stays off.
     */
    public void authenticateCode(boolean isConnected){
        if (!isConnected) {
            customWidgets.internetConnectivityDialog();
        }
        else if(ed_SchoolCode.getText().length()<1){
            codeInputLayout.setErrorEnabled(true);
            codeInputLayout.setError("Please enter school code");

        }
        else{
            // The code is upper-cased here and doInBackground strips all whitespace, so " ab 12"
            // is posted as "AB12".
            String schoolCode= ed_SchoolCode.getText().toString().toUpperCase();
            new ActAsyncSchoolCode().execute(schoolCode);
        }
    }

    @Override
    public void onClick(View v) {
        checkConnection();
    }

    /**
     * onPostExecute runs after doInBackground returns, so this field then holds the exact cleaned
     * code that was posted, and that value is what gets saved.
     */
    public class ActAsyncSchoolCode extends AsyncTask<String, String, String> {
        String schoolCode="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customWidgets.setProgressDialog();
        }
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // The endpoint name is appended to the common_url resource with no separator, so
                // the resource must already end with one.
                String ethUrl = getString(R.string.common_url) + "authenticateSchool";
                schoolCode = params[0];
                schoolCode = schoolCode.replaceAll("\\s+", "");
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("school_code", schoolCode));
                result = CustomHttpClient.executeHttpPost(ethUrl, nameValuePairs);
                System.out.println("JsonResult: " + result);
            } catch (Exception e) {
                Log.e("CodeActivity", "Error on CodeActivity: " + e);
            }
            // On any exception the result stays "". new JSONObject("") then throws in
            // onPostExecute, which shows the no-internet dialog.
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed before parsing, so it goes away on the success,
            // rejection and error paths alike.
            if(customWidgets.checkDialog()) {
                customWidgets.closeDialog();
            }
            try {
                JSONObject jObj = new JSONObject(result);

                String res = jObj.getString("result");
                // Only a result of "0" counts as a match; any other value just sets the field
                // error. If school_url, school_id, lat or lon is missing, the getter throws and
                // the catch shows the connectivity dialog, with nothing committed.
                if(res.equals("0")) {
                    String school_url = jObj.getString("school_url");
                    int school_id = jObj.getInt("school_id");
                    String lat = jObj.getString("lat");
                    String lon = jObj.getString("lon");
                    edit.putString("school_url", school_url);
                    edit.putInt("school_id", school_id);
                    edit.putString("school_code", schoolCode);
                    edit.putString("school_lat", lat);
                    edit.putString("school_lon", lon);

                    // LoginActivity is started before commit. Its onCreate reads these keys in a
                    // later main-thread callback, and by then this synchronous commit has
                    // completed.
                    Intent intent = new Intent(CodeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    edit.commit();
                }
                else{
                    codeInputLayout.setError("Enter Valid School Code");
                }

            } catch (Exception e) {
                Log.e("CodeActivity", "Error on CodeActivity: " + e);
                customWidgets.internetConnectivityDialog();
            }

        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        customWidgets.connectivityDialog(isConnected);
    }

    /**
     * Connectivity is sampled at click time rather than cached, so each submit uses the current
     * state.
     */
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        authenticateCode(isConnected);
    }
}
