package com.fenribex.busbuddy.customes;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationManager {

    final String TAG = "NOTIFICATION TAG";
    final private String FCM_API = System.getProperty("busbuddy.push_url", "https://fcm.googleapis.com/fcm/send");
    private final String contentType = "application/json";
    String msg = "";
/**
 * Shared by all calls and written only by the response listener, so it holds the last parsed
 * success count.
 */
static int result;

    /**
     * Returns as soon as the request is queued. See the note on the return value.
     */
    public int sendNotification(JSONObject notification, final Context context, final String ApiServerKey) {

        System.out.println("Check Notification Body " + notification);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, FCM_API, notification,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If success is missing or not numeric, this throws and result keeps
                            // its earlier value.
                            result = response.getInt("success");
                        } catch (Exception e) {
                            System.out.println("NotificationException " + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("There is some error");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The server key is sent in the form "key=<server key>".
                params.put("Authorization", "key=" + ApiServerKey);
                params.put("Content-Type", contentType);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // The first attempt times out after 60000 ms, with one retry. With multiplier 1 the retry
        // waits 60000 + 60000×1 = 120000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1));
        requestQueue.add(jsonObjectRequest);

        // The request runs asynchronously, so this is the result of an earlier response, if any
        return result;
    }

}
