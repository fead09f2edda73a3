/*
 * Runs a GET for a JSON array on the shared LMMoney queue and reports the outcome to an
 * LMValueCallback. The handler is both listener and error listener of the JsonArrayRequest it
 * builds. A parsed array goes through onResponse and dispatchArray to the subclass's handleArray,
 * which then calls notifySuccess or notifyError. Volley failures go through ErrorMessages to
 * notifyError with the code "errorResponse".
 */
package com.easemob.luckymoneysdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.bean.TokenData;
import com.easemob.luckymoneysdk.core.LMMoney;
import com.easemob.luckymoneysdk.presenter.impl.LMTokenPresenter;
import com.easemob.luckymoneysdk.utils.AppKeyParser;
import com.easemob.luckymoneysdk.utils.LMPreferenceManager;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONArray;

/**
 * Sends JSONArray requests and passes the results to a callback.
 */
public abstract class ArrayResponseHandler<T> implements Response.ErrorListener,Response.Listener{

    /**
     * Used by ErrorMessages for the failure text and by the token presenter in notifyError.
     */
    private Context context;
    /**
     * May stay null, in which case notifySuccess and notifyError do nothing, including the token
     * refresh.
     */
    private LMValueCallback<T> callback;
    public ArrayResponseHandler(Context context) {
        this.context = context;
    }
    public void setCallback(LMValueCallback<T> callback) {
        this.callback = callback;
    }

    protected JsonArrayRequest createRequest(String url){
        // 0 = GET
        return new JsonArrayRequest(Request.Method.GET,url,null,this,this);
    }

    public void request(String url){
        LMMoney.getInstance().getRequestQueue().add(createRequest(url));
    }

    protected void notifySuccess(T result) {
        if(callback != null)
            callback.onSuccess(result);
    }

    protected void notifyError(String errCode,String errMessage) {
        if(callback != null) {
            callback.onError(errCode, errMessage);
            // The callback is told first, so any refresh below runs after the caller has already
            // handled the error; an empty or null code stops here.
            if (TextUtils.isEmpty(errCode))
                return;
            // refresh the LM token on codes -1 and -2
            if (errCode.equals("-1") || errCode.equals("-2")) {
                // The refresh input combines the org and app names parsed through the context with
                // the IM ids and token held by LMPreferenceManager.
                TokenData tokenData = new TokenData();
                tokenData.orgName = AppKeyParser.getInstance().getOrgName(context);
                tokenData.appName = AppKeyParser.getInstance().getAppName(context);
                tokenData.imUserId = LMPreferenceManager.getInstance().getIMUserId();
                tokenData.appUserId = LMPreferenceManager.getInstance().getAppUserId();
                tokenData.imToken = LMPreferenceManager.getInstance().getIMToken();

                LMTokenPresenter tokenPresenter = new LMTokenPresenter(context, new LMValueCallback<String>() {
                    public void saveToken(String lmToken) {
                        LogUtil.debug("LMMoney", "init LMToken success");
                        LMMoney.sToken = lmToken;
                        LMPreferenceManager.getInstance().setLMToken(lmToken);
                    }

                    @Override
                    public void onError(String errCode, String errMessage) {
                        LogUtil.debug("LMMoney", "init LMToken error :" + errMessage);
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
        // Transport failures always carry the code "errorResponse", so they never start a token
        // refresh. An empty message, such as a 401 whose body is empty, reaches no callback.
        String errorMessage =  ErrorMessages.getErrorMessage(error,context);

        if(!TextUtils.isEmpty(errorMessage))
            notifyError("errorResponse",errorMessage);
    }

    /**
     * handle json array response
     */
    public void dispatchArray(JSONArray jsonArray){
        handleArray(jsonArray);
    }

    protected abstract void handleArray(JSONArray jsonArray);

    @Override
    public void onResponse(Object response) {
        // The cast matches createRequest, which registers this handler with a JsonArrayRequest
        // that only produces JSONArray results.
        dispatchArray((JSONArray) response);
    }
}
