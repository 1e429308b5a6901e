package com.fenribex.busbuddy.customes;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class NotificationManager {

    final String TAG = "NOTIFICATION TAG";
    final private String FCM_API = System.getProperty("busbuddy.push_url", "https://fcm.googleapis.com/fcm/send");
    private final String contentType = "application/json";
    String msg = "";
/**
 * The success count of this object's request, written by its response listener. It stays 0 when
 * the request fails.
 */
int result;

    /**
     * One queue for all sends. It delivers the answers on a thread of its own, so that
     * sendNotification can wait for them on the main thread.
     */
    private static RequestQueue requestQueue;

    /**
     * Waits for the push service's answer and returns its success count, 0 when the send failed.
     */
    public int sendNotification(JSONObject notification, final Context context, final String ApiServerKey) {

        System.out.println("Check Notification Body " + notification);
        final CountDownLatch answered = new CountDownLatch(1);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, FCM_API, notification,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If success is missing or not numeric, this throws and result stays 0.
                            result = response.getInt("success");
                        } catch (Exception e) {
                            System.out.println("NotificationException " + e);
                        }
                        answered.countDown();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("There is some error");
                        answered.countDown();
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
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 4,
                    new ExecutorDelivery(Executors.newSingleThreadExecutor()));
            requestQueue.start();
        }
        // The first attempt times out after 60000 ms, with one retry. With multiplier 1 the retry
        // waits 60000 + 60000×1 = 120000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

        try {
            answered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }

}
