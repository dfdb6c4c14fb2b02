package com.welrodor.playermovethemsa.videoplayerrutil;

import android.content.Context;

import com.a.a.a.k;
import com.a.a.a.n;
import com.a.a.p;
import com.a.a.u;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a JSON report whose address comes from the native getAPIKeySendData.
 */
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
            // 1 is the POST request method
            k jsonObjectRequest2 = new k(1, getAPIKeySendData(), report, new p.b<JSONObject>() {
                @Override
                public  void a(JSONObject response) {}
            }, new p.a() {
                @Override
                public void a(u error) {
                }
            });
            n.a(context).a(jsonObjectRequest2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
