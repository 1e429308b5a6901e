/*
 * Hosts the two route tabs for the logged-in vehicle and handles logout. onCreate calls
 * initialize, which reads vehicle_no from the "ETH" preferences for the toolbar title and calls
 * deleteTrackingData and deleteBoardedStudent. It then wires a ViewPagerAdapter to the ViewPager
 * and TabLayout. authenticate then shows the connectivity dialog when no network is available, and
 * the back key asks for logout confirmation instead of leaving.
 */
package com.fenribex.busbuddy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.fenribex.busbuddy.customes.CustomWidgets;
import com.fenribex.busbuddy.database.DatabaseHelper;
import com.fenribex.busbuddy.utils.ETHUtils;
import com.google.android.material.tabs.TabLayout;

public class RouteListActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ViewPager viewpager;
    private ViewPagerAdapter viewpageradapter;
    private TextView powered_by;
    Intent intent;
    String vehicle_no="";
    private TabLayout tabLayout;
    private static final String TAG = RouteListActivity.class.getSimpleName();
    SharedPreferences share;
    SharedPreferences.Editor edit;
    DatabaseHelper dbObj;
    CustomWidgets customWidgets ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // customWidgets is created in initialize(), which authenticate() relies on
        initialize();
        authenticate();

    }
    /**
     * super is not called, so back never closes this screen by itself; only the OK button in
     * customDialog leaves it.
     */
    public void onBackPressed()
    {
        customDialog();
    }
    public void initialize()
    {
        dbObj=new DatabaseHelper(this);
    share = getSharedPreferences("ETH", Context.MODE_PRIVATE);
    edit = share.edit();
    vehicle_no=share.getString("vehicle_no", "");
    toolbar = findViewById(R.id.toolbar);
    powered_by = findViewById(R.id.powered_by);
    tabLayout = findViewById(R.id.tabLayout);
    viewpager = findViewById(R.id.ViewPager);
    customWidgets=new CustomWidgets(this);
    // Both deletes run on every onCreate, including recreation after a configuration change,
    // before the tabs are built.
    dbObj.deleteTrackingData();
    dbObj.deleteBoardedStudent();
    // Title is bus_no_text, a space, then vehicle_no; an empty vehicle_no leaves just the label
    // and a trailing space.
    toolbar.setTitle(getResources().getString(R.string.bus_no_text)+" "+vehicle_no);
    toolbar.setTitleTextColor(Color.WHITE);
    setSupportActionBar(toolbar);
    viewpageradapter = new ViewPagerAdapter(getSupportFragmentManager());
    viewpager.setAdapter(viewpageradapter);
    tabLayout.setupWithViewPager(viewpager);
}
    public void authenticate()
    {
        // Checked once at creation only; later connectivity changes are not watched here.
        if(!ETHUtils.isNetworkAvailable(RouteListActivity.this)) {
            customWidgets.internetConnectivityDialog();
        }
    }
    public void customDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title);
        builder.setIcon(R.drawable.ic_alert);
        builder.setMessage(R.string.logout_confirmation);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Tracking data is cleared before leaving. This activity is finished, so back on
                // CodeActivity does not return to the logged-in routes.
                dbObj.deleteTrackingData();
                intent=new Intent(RouteListActivity.this,CodeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Cancel only dismisses the dialog, leaving the user on the route tabs.
                dialogInterface.cancel();
            }
        });
        builder.show();
    }
}
