/*
 * Builds one tab's list of bus routes from a JSON array cached in the "ETH" shared preferences,
 * keeping the trips whose trip_type contains "P" on tab 1 or "D" on any other tab. onCreateView
 * reads the preferences and the tab argument and calls deleteStudentData on the database helper.
 * It then calls extractRouteDetails, which fills the matching list and hands it to
 * routeAdapterMethod to bind the RecyclerView. Tapping a route saves its ids, name, time, tracking
 * event and a start timestamp back to the same preferences and starts TripStartAsync. It then
 * either runs the student and FCM detail tasks for that route or opens the student list, depending
 * on the local student count.
 */
package com.fenribex.busbuddy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenribex.busbuddy.customes.CustomeMRouteAdapter;
import com.fenribex.busbuddy.customes.CustomeProgressDialog;
import com.fenribex.busbuddy.database.DatabaseHelper;
import com.fenribex.busbuddy.models.RouteListGetSet;
import com.fenribex.busbuddy.utils.Webservice;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteFragment extends Fragment {

    private RecyclerView routeListview;
    private DividerItemDecoration mDivider;
    private RecyclerView.LayoutManager mRouteLayoutManager;
    public CustomeMRouteAdapter mRouteAdapter;
    /**
     * Tab 1 fills only pickarrayList and other tabs fill only droparrayList; both live as long as
     * the fragment instance, not the view.
     */
    private ArrayList<RouteListGetSet> pickarrayList =new ArrayList<>();
    private ArrayList<RouteListGetSet> droparrayList =new ArrayList<>();
    /**
     * The list currently bound to the RecyclerView, set by routeAdapterMethod.
     */
    private ArrayList<RouteListGetSet> arrayList;

    private ImageLoader imageLoader;
    public CustomeProgressDialog customDialog;
    private Dialog dialog;
    Webservice webserviceObj;
    DatabaseHelper dbObj;
    Intent intent;
    int tabPosition;
    RouteListGetSet routeGetSet;
    String routeDetails,school_code,school_url;
    SharedPreferences share;
    SharedPreferences.Editor edit;
    String tripType;
    /**
     * Set to "P" or "D" by extractRouteDetails and read later by the click handler as both the
     * count filter and the stored tracking_event.
     */
    String trackingActivity="";
    private Double latitude=0.0;
    private Double longitude=0.0;
    private Location mCurrentLocation;
    int studentCnt=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route, container, false);
        routeListview = view.findViewById(R.id.route_List);
        // route_details must hold a JSON array string; with the empty default, new JSONArray
        // throws, the catch only logs it, and no adapter is ever bound.
        share = getActivity().getSharedPreferences("ETH", Context.MODE_PRIVATE);
        edit = share.edit();
        routeDetails=share.getString("route_details", "");
        school_code=share.getString("school_code", "");
        school_url=share.getString("school_url", "");
        // ViewPagerAdapter stores position + 1, so the first tab reads 1 and the second reads 2;
        // getArguments() must be set before the view is created.
        tabPosition = Integer.parseInt(getArguments().get("TAB_POSITION").toString());
        imageLoader = ImageLoader.getInstance();
        customDialog=new CustomeProgressDialog(getContext());
        webserviceObj=new Webservice(getActivity());
        dbObj=new DatabaseHelper(getActivity());
        mRouteLayoutManager = new LinearLayoutManager(getActivity());
        // Runs each time this tab's view is created, before any route is listed, so the count
        // check in the click handler sees the database state after this call.
        dbObj.deleteStudentData();
        extractRouteDetails();
        return view;
    }
    public void  extractRouteDetails()
    {
        try{
            JSONObject jsonObject;
            JSONArray jsnary = new JSONArray(routeDetails);
            int jsnlength = jsnary.length();
            // Matching uses contains, so a trip_type of "PD" passes both "P" and "D" and the trip
            // appears on both tabs.
            if(tabPosition==1) {
                trackingActivity="P";
                for (int n = 0; n < jsnlength; n++) {
                    routeGetSet = new RouteListGetSet();
                    jsonObject = new JSONObject(jsnary.get(n).toString());
                    tripType = jsonObject.getString("trip_type");
                    if (tripType.contains(trackingActivity)) {
                        // A missing key makes getInt or getString throw; the catch then skips
                        // routeAdapterMethod, so no routes show, not even the earlier matches.
                        routeGetSet.setRoute_id(jsonObject.getInt("route_id"));
                        routeGetSet.setRoute_name(jsonObject.getString("route_name"));
                        routeGetSet.setTrip_id(jsonObject.getInt("trip_id"));
                        routeGetSet.setTrip_desc(jsonObject.getString("trip_desc"));
                        routeGetSet.setTrip_start_time(jsonObject.getString("trip_start_time"));
                        routeGetSet.setTrip_end_time(jsonObject.getString("trip_end_time"));
                        pickarrayList.add(routeGetSet);
                    }
                }
                routeAdapterMethod(pickarrayList);
            }else{
                trackingActivity="D";
                for(int n=0;n <jsnlength;n++)
                {
                    routeGetSet = new RouteListGetSet();
                    jsonObject=new JSONObject(jsnary.get(n).toString());
                    tripType=jsonObject.getString("trip_type");
                    if(tripType.contains(trackingActivity))
                    {
                        routeGetSet.setRoute_id(jsonObject.getInt("route_id"));
                        routeGetSet.setRoute_name(jsonObject.getString("route_name"));
                        // Only the drop branch reads route_time, so pick-up entries keep whatever
                        // RouteListGetSet holds for an unset time, and that is what a tap stores.
                        routeGetSet.setRoute_time(jsonObject.getString("route_time"));
                        routeGetSet.setTrip_id(jsonObject.getInt("trip_id"));
                        routeGetSet.setTrip_desc(jsonObject.getString("trip_desc"));
                        routeGetSet.setTrip_start_time(jsonObject.getString("trip_start_time"));
                        routeGetSet.setTrip_end_time(jsonObject.getString("trip_end_time"));
                        droparrayList.add(routeGetSet);
                    }
                }
                routeAdapterMethod(droparrayList);
            }
        }catch(Exception e)
        {
            Log.e("RouteFragment", "Exception in Fragment" + e);
        }
    }

    /**
     * Binds the list with the layout manager made in onCreateView and a vertical divider; the
     * click listener indexes into this same list by adapter position.
     */
    public void routeAdapterMethod(final ArrayList<RouteListGetSet> arrayList)
    {
        this.arrayList=arrayList;
        mDivider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mDivider.setDrawable(getResources().getDrawable(R.drawable.drawable_divider));
        routeListview.addItemDecoration(mDivider);
        routeListview.setLayoutManager(mRouteLayoutManager);
        routeListview.setAdapter(new CustomeMRouteAdapter(arrayList, new CustomeMRouteAdapter.OnItemClickListener() {
            @Override public void onItemClick(int position) {
                int route_id=arrayList.get(position).getRoute_id();
                String route_name=arrayList.get(position).getRoute_name();
                String route_time=arrayList.get(position).getRoute_time();
                int trip_id=arrayList.get(position).getTrip_id();
                System.out.println("Check route_id on route list "+route_id);
                // The count for this route and event decides below whether students are fetched
                // from the server or the student list opens directly.
                studentCnt=dbObj.getStudentCount(route_id,trackingActivity);
                System.out.println("Check studentCnt "+studentCnt);
                edit.putInt("route_id",route_id);
                edit.putString("route_name",route_name);
                edit.putString("route_time",route_time);
                edit.putInt("trip_id",trip_id);
                edit.putString("tracking_event",trackingActivity);
                // Records the tap moment as Timestamp.toString text, for example "2020-01-05
                // 08:30:00.123".
                edit.putString("trip_start_time",getTimeStamp().toString());
                // commit writes synchronously, so every value above is already in preferences
                // before the web tasks below are started.
                edit.commit();
                webserviceObj.new TripStartAsync().execute();
                // With no local students for this route and event, the two fetch tasks run and the
                // student list is not opened from here.
                if(studentCnt==0) {
                    webserviceObj.new ActAsyncStudentData().execute(route_id);
                    webserviceObj.new ActAsyncFCMDetails().execute(route_id);
                }else{
                    Intent intent=new Intent(getActivity(),student_list.class);
                    startActivity(intent);
                }
            }
        }));
    }
    /**
     * Current wall-clock time in milliseconds, wrapped as a java.sql.Timestamp.
     */
    public Timestamp getTimeStamp() {
        return new Timestamp(new Date().getTime());
    }
}
