/*
 * Passes every argument straight to Volley's JsonObjectRequest and adds nothing, so each reply
 * body is parsed as one JSON object for the listener, and any failure goes to the error listener.
 */
package com.core.testingcatalog.beta_catalog.customs;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * The JSON object request that the screens send to the catalog.
 */
public class CustomJSONObjectRequest extends JsonObjectRequest {

    public CustomJSONObjectRequest(int method, String url, JSONObject jsonRequest,
                                   Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
