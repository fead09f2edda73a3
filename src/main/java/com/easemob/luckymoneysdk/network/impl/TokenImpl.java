/*
 * Gets a token from the IM service by posting a password-grant JSON body built from the user ID
 * and password. The URL is formed from the organization and app names, and the string result
 * returns through the callback given at construction.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.TokenRequest;
import com.easemob.luckymoneysdk.bean.TokenData;
import com.easemob.luckymoneysdk.request.EMTokenHelper;
import com.easemob.luckymoneysdk.utils.UrlBuilder;

import org.json.JSONObject;

public class TokenImpl implements TokenRequest {
    private Context context;
    private LMValueCallback<String> callback;

    public TokenImpl(Context context, LMValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void requestToken(TokenData data) {
        EMTokenHelper helper = new EMTokenHelper(context);
        helper.setCallback(callback);
        // The two %s slots take orgName and then appName, in that order; a null name is formatted
        // as the text null.
        String url = String.format("https://a1.imservice.example/%s/%s/token",data.orgName,data.appName);
        JSONObject param = UrlBuilder.getInstance().buildPasswordGrantJson(data.imUserId,data.imPwd);
        helper.postJson(url, param);
    }
}
