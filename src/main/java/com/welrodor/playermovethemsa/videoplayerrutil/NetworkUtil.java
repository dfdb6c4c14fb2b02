/*
 * Builds a small JSON report from a title and link type, then posts it with Volley to the address
 * that a native method returns. The response and error listeners are empty, so the caller learns
 * nothing about the outcome.
 */
package com.welrodor.playermovethemsa.videoplayerrutil;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil{

    /**
     * nativeFunction for send data report
     * @return address the report is posted to
     * **/
    public native String getAPIKeySendData();


    public void sendReport(Context context, String title, String link_type) {
        JSONObject report = new JSONObject();
        try {
            report.put("name", "XX_VideoPlayer2019");
            report.put("title", title);
            report.put("type",link_type);
            // The target address is fetched from the native method on every call, and the JSON
            // object is sent as the POST body.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getAPIKeySendData(), report, new Response.Listener<JSONObject>() {
                @Override
                public  void onResponse(JSONObject response) {}
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // A new request queue is created for each report.
            Volley.newRequestQueue(context).add(jsonObjectRequest);
        } catch (JSONException e) {
            // A JSONException from a put call lands here, and then no request is sent.
            e.printStackTrace();
        }
    }
}
