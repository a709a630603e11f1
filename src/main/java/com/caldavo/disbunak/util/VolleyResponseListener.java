package com.caldavo.disbunak.util;

import org.json.JSONObject;

/**
 * Result of one VolleyUtils request: the reply as a JSON object, or an error message.
 */
public interface VolleyResponseListener {
    void onResponse(JSONObject response);

    void onError(String message);
}
