/*
 * Sends GET, form POST, JSON-body POST or string-body POST requests on the shared LMMoney queue
 * and reports the outcome to an LMValueCallback. The handler is both listener and error listener
 * of every request it builds. A parsed object goes through onResponse and dispatchObject to the
 * subclass's handleObject, which chooses notifySuccess or notifyError. Volley errors are reported
 * with the code "errorResponse". Codes -1 or -2 from a subclass also start a token refresh that
 * stores the new token.
 */
package com.easemob.luckymoneysdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.bean.TokenData;
import com.easemob.luckymoneysdk.core.LMMoney;
import com.easemob.luckymoneysdk.presenter.impl.LMTokenPresenter;
import com.easemob.luckymoneysdk.utils.AppKeyParser;
import com.easemob.luckymoneysdk.utils.HeaderUtil;
import com.easemob.luckymoneysdk.utils.LMPreferenceManager;
import com.easemob.luckymoneysdk.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public abstract class ObjectResponseHandler<T> implements Response.ErrorListener,Response.Listener{

    private Context context;
    /**
     * Optional; with no callback set, results are dropped and no token refresh starts.
     */
    private LMValueCallback<T> callback;
    public ObjectResponseHandler(Context context) {
        this.context = context;
    }

    public void setCallback(LMValueCallback<T> callback) {
        this.callback = callback;
    }

    protected JsonObjectRequest createGetRequest(String url) {
        // 0 = GET
        return new JsonObjectRequest(Request.Method.GET, url, null, this, this);
    }

    /**
     * The params map becomes the form body through JsonObjectRequest.getParams, and the headers
     * come from HeaderUtil.
     */
    protected JsonObjectRequest createPostRequest(String url, Map<String, String> params) {
        // 1 = POST
        return new JsonObjectRequest(Request.Method.POST, url, params, this, this);
    }

    protected com.android.volley.toolbox.JsonObjectRequest createJsonRequest(String url, JSONObject jsonObject){
        // Sends the JSON object as the body with the toolbox request's default headers, not the common
        // request headers.
        return new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST,url,jsonObject,this,this);
    }
    /**
     * The body string is sent exactly as given, and the headers are replaced by the HeaderUtil
     * ones; the reply must still parse as a JSON object. Neither toolbox request gets the
     * 30-second retry policy or the error-file logging of this package's request classes.
     */
    protected com.android.volley.toolbox.JsonObjectRequest createStringRequest(String url,final String body){
        return new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST,url,body,this,this){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return HeaderUtil.getInstance().getRequestHeader();
            }
        };
    }

    /**
     * Each public sender builds a fresh request and only queues it; the answer arrives later
     * through onResponse or onErrorResponse.
     */
    public void get(String url){
        LMMoney.getInstance().getRequestQueue().add(createGetRequest(url));
    }

    public void post(String url,Map<String,String> params){
        LMMoney.getInstance().getRequestQueue().add(createPostRequest(url,params));
    }

    public void postJson(String url,JSONObject jsonObject){
        LMMoney.getInstance().getRequestQueue().add(createJsonRequest(url,jsonObject));
    }

    public void postString(String url,String string){
        LMMoney.getInstance().getRequestQueue().add(createStringRequest(url,string));
    }

    protected void notifySuccess(T result) {
        if(callback != null)
            callback.onSuccess(result);
    }

    protected void notifyError(String errCode,String errMessage) {
        if(callback != null) {
            callback.onError(errCode, errMessage);
            // An empty code stops after the callback; otherwise -1 and -2 start a refresh after
            // the caller has already handled the error.
            if(TextUtils.isEmpty(errCode))
                return;
            // refresh the LM token on codes -1 and -2
            if(errCode.equals("-1") || errCode.equals("-2")){
                TokenData tokenData = new TokenData();
                tokenData.orgName = AppKeyParser.getInstance().getOrgName(context);
                tokenData.appName = AppKeyParser.getInstance().getAppName(context);
                tokenData.imUserId = LMPreferenceManager.getInstance().getIMUserId();
                tokenData.appUserId = LMPreferenceManager.getInstance().getAppUserId();
                tokenData.imToken = LMPreferenceManager.getInstance().getIMToken();

                // The presenter's callback only logs on failure; on success, saveToken writes the
                // token both to LMMoney.sToken and to the preferences, so the two copies agree.
                LMTokenPresenter tokenPresenter = new LMTokenPresenter(context, new LMValueCallback<String>() {
                    public void saveToken(String lmToken) {
                        LogUtil.debug("LMMoney", "init LMToken success");
                        LMMoney.sToken = lmToken;
                        LMPreferenceManager.getInstance().setLMToken(lmToken);
                    }

                    @Override
                    public void onError(String errCode, String errMessage) {
                        LogUtil.debug("LMMoney","init LMToken error :"+errMessage);
                    }

                    @Override
                    public void onSuccess(String lmToken) {
                        saveToken(lmToken);
                    }
                });
                tokenPresenter.initLMToken(tokenData);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Transport errors always carry the code "errorResponse", so they never start a token
        // refresh; an empty message, as from a 401 with an empty body, is dropped.
        String errorMessage =  ErrorMessages.getErrorMessage(error,context);

        if(!TextUtils.isEmpty(errorMessage))
            notifyError("errorResponse",errorMessage);
    }

    /**
     * handle json object response
     */
    public void dispatchObject(JSONObject jsonObject){
        handleObject(jsonObject);
    }

    protected abstract void handleObject(JSONObject jsonObject);

    @Override
    public void onResponse(Object response) {
        // Every request built here delivers a JSONObject, so the cast fits all four senders.
        dispatchObject((JSONObject) response);
    }
}
