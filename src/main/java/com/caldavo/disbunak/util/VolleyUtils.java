/*
 * Wraps Volley for JSON POSTs to the sync server. getQueue keeps one queue tied to the application
 * context and builds a new one only when a different application context arrives.
 * makeStringPostRequest reads the credentials from MyConfig at call time and builds a
 * StringRequest with a UTF-8 JSON body and optional Basic auth. It parses the reply string into a
 * JSONObject before handing it to the listener.
 */
package com.caldavo.disbunak.util;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caldavo.disbunak.MyConfig;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends JSON requests to the sync server through one Volley request queue for the app.
 */
public class VolleyUtils {
    /**
     * Static, so every request of the process shares one queue.
     */
    private static RequestQueue requestQueue;
    private static Context queueContext;

    private static RequestQueue getQueue(Context context) {
        // The application context keeps the queue from holding on to an activity.
        Context app = context.getApplicationContext();
        // A different application context, as each Robolectric test has, stops the old queue so
        // its threads end, then builds a fresh queue.
        if (requestQueue == null || queueContext != app) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return requestQueue;
    }

    /**
     * POSTs jsonBody with the given headers, plus HTTP Basic auth from MyConfig when both
     * userAuth and passAuth are set. A reply that is a JSON object goes to onResponse; a network
     * error or any other reply goes to onError.
     */
    public static void makeStringPostRequest(Context context, String url, final Map<String, String> headers,
                                             final String jsonBody, final VolleyResponseListener listener) {
        // Copied now, so a later change to MyConfig does not affect this request.
        final String userAuth = MyConfig.userAuth;
        final String passAuth = MyConfig.passAuth;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not a JSON object, such as an array or HTML, throws here and
                    // reaches onError with a prefix.
                    listener.onResponse(new JSONObject(response));
                } catch (JSONException e) {
                    listener.onError("Respon tidak valid: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Falls back to toString when Volley gives no message.
                listener.onError(error.getMessage() != null ? error.getMessage() : error.toString());
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Replaces StringRequest's default form content type.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return jsonBody.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A copy, so the caller's map never gains the Authorization header.
                Map<String, String> params = new HashMap<>(headers);
                if (userAuth != null && passAuth != null) {
                    String kredensial = userAuth + ":" + passAuth;
                    // Example: user "a" and password "b" give "a:b", sent as "Basic YTpi". NO_WRAP
                    // keeps a trailing newline out of the header.
                    params.put("Authorization", "Basic " + Base64.encodeToString(
                            kredensial.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                }
                return params;
            }
        };
        getQueue(context).add(request);
    }
}
