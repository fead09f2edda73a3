package com.easemob.luckymoneysdk.network;

import com.a.a.a_2;
import com.a.a.l;
import com.a.a.n;
import com.a.a.p;
import com.a.a.s;
import com.a.a.x;
import com.easemob.luckymoneysdk.bean.ErrorLogBean;
import com.easemob.luckymoneysdk.utils.FileUtil;
import com.easemob.luckymoneysdk.utils.HeaderUtil;

import java.util.Map;

import org.json.JSONArray;

/**
 * JSON type request with JSONArray
 */
public class JsonArrayRequest extends p {

    private Map<String, String> params;

    private s.b<JSONArray> successListener;

    private s.a errorListener;

    private String url;

    public JsonArrayRequest(int method, String url, Map<String, String> params, s.b<JSONArray> successListener, s.a errorListener) {
        super(method, url, errorListener);
        // 30s timeout, one retry
        setRetryPolicy(new com.a.a.e(30 * 1000, 1, 1.0F));
        this.params = params;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.url = url;

        // Every new request checks, using the current time, whether stored error logs are due for
        // upload.
        FileUtil.getInstance().checkUpload(System.currentTimeMillis());
    }

    @Override
    protected s<JSONArray> parseNetworkResponse(l response) {
        try {
            // Bodies are decoded as UTF-8 whatever charset the response declares; any parse
            // failure becomes an n error rather than throwing.
            JSONArray jsonObjectArray = new JSONArray(new String(response.b, "UTF-8"));
            return s.a(jsonObjectArray, com.a.a.a.f.a(response));
        } catch (Exception e) {
            return s.a(new n(e));
        }
    }

    @Override
    protected x parseNetworkError(x volleyError) {
        // When the server sent a body, the error is replaced by one whose message is that body, so
        // later handlers see the server text; the status response is dropped with it.
        if (volleyError.a != null && volleyError.a.b != null) {
            String errorMessage = new String(volleyError.a.b);
            volleyError = new x(errorMessage);
        }

        // Every network error is written to the local log file with the URL and a millisecond
        // timestamp.
        ErrorLogBean errorLogBean = FileUtil.getInstance().createObject("rp.error.be", url, String.valueOf(System.currentTimeMillis()), volleyError.getMessage());
        FileUtil.getInstance().writeObjectToFile(errorLogBean);
        return volleyError;
    }

    /**
     * deliver error info
     */
    @Override
    public void deliverError(x error) {
        errorListener.onErrorResponse(error);
    }

    /**
     * handle success info
     */
    protected void deliverArray(JSONArray jsonObject) {
        successListener.onResponse(jsonObject);
    }

    @Override
    public Map<String, String> getParams() throws a_2 {
        // Null for GET requests built by ArrayResponseHandler.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws a_2 {
        return HeaderUtil.getInstance().getRequestHeader();
    }

    @Override
    protected void deliverResponse(Object response) {
        // Safe only because parseNetworkResponse always yields a JSONArray on success.
        deliverArray((JSONArray) response);
    }
}
