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

import org.json.JSONObject;

/**
 * JSON type request with JSONObject
 */
public class JsonObjectRequest extends p {

    private Map<String, String> params;

    private s.b<JSONObject> successListener;

    private  s.a errorListener;

    private String url;


    public JsonObjectRequest(int method, String url, Map<String, String> params, s.b<JSONObject> successListener, s.a errorListener) {
        super(method, url, errorListener);
        // 30s timeout, one retry
        setRetryPolicy(new com.a.a.e(30 * 1000, 1, 1.0F));
        this.params = params;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.url = url;

        // Building any request triggers the time-based check for uploading stored error logs.
        FileUtil.getInstance().checkUpload(System.currentTimeMillis());
    }

    @Override
    protected s<JSONObject> parseNetworkResponse(l response) {
        try {
            // Decoded as UTF-8 regardless of headers; malformed JSON is returned as an n error
            // instead of throwing.
            JSONObject jsonObject = new JSONObject(new String(response.b, "UTF-8"));
            return s.a(jsonObject, com.a.a.a.f.a(response));
        } catch (Exception e) {
            return s.a(new n(e));
        }
    }

    @Override
    protected x parseNetworkError(x volleyError) {

        // A server body replaces the original error so its text reaches the user through
        // getMessage, losing the status code.
        if (volleyError.a != null && volleyError.a.b != null) {
            String errorMessage = new String(volleyError.a.b);
            volleyError = new x(errorMessage);
        }

        // Each failure is logged to file before it is delivered.
        ErrorLogBean errorLogBean = FileUtil.getInstance().createObject("rp.error.be", url, String.valueOf(System.currentTimeMillis()), volleyError.getMessage());
        FileUtil.getInstance().writeObjectToFile(errorLogBean);
        return volleyError;
    }

    @Override
    public void deliverError(x error) {
        errorListener.onErrorResponse(error);
    }

    protected void deliverObject(JSONObject jsonObject) {
        successListener.onResponse(jsonObject);
    }

    @Override
    public Map<String, String> getParams() throws a_2 {
         // Null for GET and for the i based requests, which carry their own body.
         return params;
    }

    @Override
    public Map<String, String> getHeaders() throws a_2 {
        return HeaderUtil.getInstance().getRequestHeader();
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverObject((JSONObject) response);
    }
}
