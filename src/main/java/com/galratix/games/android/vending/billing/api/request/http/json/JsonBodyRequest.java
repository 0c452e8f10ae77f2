/*
 * Volley string request that sends a JSONObject as a UTF-8 JSON body and hands the response text
 * to the given listener. The body and header map are stored at construction and read back by
 * Volley when it builds the HTTP request; the older getPostBody methods delegate to the current
 * ones.
 */
package com.galratix.games.android.vending.billing.api.request.http.json;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonBodyRequest extends StringRequest {

    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");
    private Map<String, String> headers = null;
    private JSONObject body;

    public JsonBodyRequest(int method, String url,
            Map<String, String> headers, JSONObject body,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {

        super(method, url, listener, errorListener);
        this.body = body;
        if(headers != null){
            // The header map is copied, so later changes to the caller's map do not reach this
            // request.
            this.headers = new HashMap<String, String>(headers);
        }
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;
        try {
            if(this.body != null){
                body = this.body.toString().getBytes("utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            // Do nothing
        }
        // Null when no JSONObject was given, so the request then goes out with no body.
        return body;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null headers argument falls back to Volley's default headers.
        return (this.headers == null) ? super.getHeaders() : this.headers;
    }

    @Override
    public byte[] getPostBody() {
        return this.getBody();
    }

    @Override
    @Deprecated
    public String getPostBodyContentType() {
        return this.getBodyContentType();
    }
}
