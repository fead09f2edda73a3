/*
 * Volley request for a single JSON object, used by ObjectResponseHandler for its GET and form POST
 * calls. The body is parsed into a JSONObject and passed through deliverResponse to the success
 * listener. A failure is first logged to a file by parseNetworkError and then handed to the error
 * listener. Each request carries the HeaderUtil headers.
 */
package com.easemob.luckymoneysdk.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.luckymoneysdk.bean.ErrorLogBean;
import com.easemob.luckymoneysdk.utils.FileUtil;
import com.easemob.luckymoneysdk.utils.HeaderUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * JSON type request with JSONObject
 */
public class JsonObjectRequest extends Request {

    private Map<String, String> params;

    private Response.Listener<JSONObject> successListener;

    private  Response.ErrorListener errorListener;

    private String url;


    public JsonObjectRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        // For POST, Volley form-encodes the map returned by getParams as the request body.
        super(method, url, errorListener);
        // 30s timeout, one retry
        setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30 * 1000, 1, 1.0F));
        this.params = params;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.url = url;

        // Called on every construction with the current millisecond time, before the request is
        // queued.
        FileUtil.getInstance().checkUpload(System.currentTimeMillis());
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded as UTF-8 regardless of headers; malformed JSON is returned as a ParseError
            // instead of throwing.
            JSONObject jsonObject = new JSONObject(new String(response.data, "UTF-8"));
            return Response.success(jsonObject, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {

        // The error keeps its type and status; a server body is logged as its text.
        String errorMessage = volleyError.getMessage();
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            errorMessage = new String(volleyError.networkResponse.data);
        }

        // The record holds the tag "rp.error.be", this request's url, the time as a decimal string
        // and the chosen message. The error is returned unchanged, so the listener sees the same
        // type and status.
        ErrorLogBean errorLogBean = FileUtil.getInstance().createObject("rp.error.be", url, String.valueOf(System.currentTimeMillis()), errorMessage);
        FileUtil.getInstance().writeObjectToFile(errorLogBean);
        return volleyError;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Goes straight to the listener stored in the constructor; ObjectResponseHandler turns it
        // into a message through ErrorMessages.
        errorListener.onErrorResponse(error);
    }

    protected void deliverObject(JSONObject jsonObject) {
        // The listener is the handler that built this request.
        successListener.onResponse(jsonObject);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
         // Null for GET and for the toolbox requests, which carry their own body.
         return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return HeaderUtil.getInstance().getRequestHeader();
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast matches parseNetworkResponse, which only produces JSONObject results.
        deliverObject((JSONObject) response);
    }
}
