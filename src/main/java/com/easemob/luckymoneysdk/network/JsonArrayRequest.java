/*
 * Volley request that fetches a JSON array, sends the common HeaderUtil headers, and logs each
 * failure to a file through FileUtil. Volley calls parseNetworkResponse to turn the body into a
 * JSONArray, then deliverResponse, which hands the array to the success listener. A failure passes
 * through parseNetworkError, which writes an ErrorLogBean, before deliverError passes it to the
 * error listener.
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

import org.json.JSONArray;

/**
 * JSON type request with JSONArray
 */
public class JsonArrayRequest extends Request {

    private Map<String, String> params;

    private Response.Listener<JSONArray> successListener;

    private Response.ErrorListener errorListener;

    private String url;

    public JsonArrayRequest(int method, String url, Map<String, String> params, Response.Listener<JSONArray> successListener, Response.ErrorListener errorListener) {
        // The error listener goes to the base class and is also kept here, because the overridden
        // deliverError calls the stored copy.
        super(method, url, errorListener);
        // 30s timeout, one retry
        setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30 * 1000, 1, 1.0F));
        this.params = params;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.url = url;

        // Runs on every construction with the current time in milliseconds, before the request is
        // queued.
        FileUtil.getInstance().checkUpload(System.currentTimeMillis());
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // Bodies are decoded as UTF-8 whatever charset the response declares; any parse
            // failure becomes a ParseError rather than throwing.
            JSONArray jsonArray = new JSONArray(new String(response.data, "UTF-8"));
            return Response.success(jsonArray, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // The error keeps its type and status response; when the server sent a body, that body is
        // the text logged.
        String errorMessage = volleyError.getMessage();
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            errorMessage = new String(volleyError.networkResponse.data);
        }

        // Each failure is written as a record tagged "rp.error.be" with this request's url and the
        // current time in milliseconds as decimal text.
        ErrorLogBean errorLogBean = FileUtil.getInstance().createObject("rp.error.be", url, String.valueOf(System.currentTimeMillis()), errorMessage);
        FileUtil.getInstance().writeObjectToFile(errorLogBean);
        return volleyError;
    }

    /**
     * deliver error info
     */
    @Override
    public void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }

    /**
     * handle success info
     */
    protected void deliverArray(JSONArray jsonArray) {
        successListener.onResponse(jsonArray);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Null when built by ArrayResponseHandler.createRequest, which passes no params for its
        // GET.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Every request of this class sends the same common headers.
        return HeaderUtil.getInstance().getRequestHeader();
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverArray((JSONArray) response);
    }
}
